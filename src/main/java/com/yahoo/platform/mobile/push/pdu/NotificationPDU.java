/*
 * Builds the protobuf descriptors for the CSProtocol message types once, during class
 * initialization, and keeps each one together with the field accessor table that reflective access
 * needs. The static block passes a serialized file descriptor, with no dependencies, to
 * Descriptors.FileDescriptor.internalBuildGeneratedFileFrom. The library then calls
 * assignDescriptors with the built root. That callback stores the root and, looking up
 * getMessageTypes() by position, fills one descriptor and one FieldAccessorTable for each of the
 * seven message classes. The fields are package-private so that classes in the same package can
 * reach them.
 */
package com.yahoo.platform.mobile.push.pdu;

import com.google.protobuf.Descriptors;
import com.google.protobuf.ExtensionRegistry;
import com.google.protobuf.GeneratedMessage;

/**
 * The class cannot be instantiated and all of its state is static, so any access to a static
 * member starts the descriptor build in the static block below.
 */
public final class NotificationPDU {
    /**
     * Each descriptor field pairs with the accessor table declared after it. The declaration order
     * here is not the index order used below: NotificationIndAck is index 6, after NotificationInd
     * (4) and ResetInd (5).
     */
    static Descriptors.Descriptor internal_static_CSProtocol_ConnectReq_descriptor;
    static GeneratedMessage.FieldAccessorTable internal_static_CSProtocol_ConnectReq_fieldAccessorTable;
    static Descriptors.Descriptor internal_static_CSProtocol_ConnectRsp_descriptor;
    static GeneratedMessage.FieldAccessorTable internal_static_CSProtocol_ConnectRsp_fieldAccessorTable;
    static Descriptors.Descriptor internal_static_CSProtocol_KeepAliveReq_descriptor;
    static GeneratedMessage.FieldAccessorTable internal_static_CSProtocol_KeepAliveReq_fieldAccessorTable;
    static Descriptors.Descriptor internal_static_CSProtocol_KeepAliveRsp_descriptor;
    static GeneratedMessage.FieldAccessorTable internal_static_CSProtocol_KeepAliveRsp_fieldAccessorTable;
    static Descriptors.Descriptor internal_static_CSProtocol_NotificationIndAck_descriptor;
    static GeneratedMessage.FieldAccessorTable internal_static_CSProtocol_NotificationIndAck_fieldAccessorTable;
    static Descriptors.Descriptor internal_static_CSProtocol_NotificationInd_descriptor;
    static GeneratedMessage.FieldAccessorTable internal_static_CSProtocol_NotificationInd_fieldAccessorTable;
    static Descriptors.Descriptor internal_static_CSProtocol_ResetInd_descriptor;
    static GeneratedMessage.FieldAccessorTable internal_static_CSProtocol_ResetInd_fieldAccessorTable;
    /**
     * Root file descriptor. It stays null until assignDescriptors runs inside the static
     * initializer.
     */
    static Descriptors.FileDescriptor descriptor;

    private NotificationPDU() {
    }

    /**
     * The file defines no extensions, so nothing is added to the registry.
     */
    public static void registerAllExtensions(ExtensionRegistry extensionregistry) {
    }

    /**
     * The static block finishes before any outside caller can reach this method, so outside
     * callers always get the built root.
     */
    public static Descriptors.FileDescriptor getDescriptor() {
        return descriptor;
    }

    /**
     * Has an empty body. Calling it only forces class initialization, and so the descriptor build.
     */
    public static void internalForceInit() {
    }

    static {
        // The empty FileDescriptor array means this descriptor depends on no other proto file.
        Descriptors.FileDescriptor.internalBuildGeneratedFileFrom(
                new String[]{"\n\025notificationPDU.proto\022\nCSProtocol\"l\n\nConnectReq\022\020\n\bdeviceID\030\001 \001(\t\022\031\n\021keepAliveInterval\030\002 \001(\005\022\021\n\tseqNumber\030\003 \001(\005\022\017\n\007version\030\004 \001(\005\022\r\n\005msgID\030\005 \001(\005\"Z\n\nConnectRsp\022\017\n\007retcode\030\001 \001(\005\022\016\n\006errMsg\030\002 \001(\t\022\030\n\020connectionServer\030\003 \001(\t\022\021\n\tmsgWindow\030\004 \001(\005\")\n\fKeepAliveReq\022\031\n\021keepAliveInterval\030\001 \001(\005\")\n\fKeepAliveRsp\022\031\n\021keepAliveInterval\030\001 \001(\005\"a\n\017NotificationInd\022\r\n\005appID\030\001 \001(\t\022\016\n\006prodID\030\002 \001(\t\022\017\n\007topicID\030\003 \001(\t\022\017\n\007content\030\004 \001(\f\022\r\n\005msgID\030\005 \001(\f\"\027\n\bResetInd\022\013\n\003cmd\030\001 \001(\005\"#\n\022NotificationIndAck\022\r\n\005msgID\030\001 \001(\005B$\n\"com.yahoo.platform.mobile.push.pdu"},
                new Descriptors.FileDescriptor[0],
                new Descriptors.FileDescriptor.InternalDescriptorAssigner() {
                    @Override
                    public ExtensionRegistry assignDescriptors(Descriptors.FileDescriptor root) {
                        // This must be the first assignment, because every lookup below goes
                        // through getDescriptor(), which reads this field.
                        NotificationPDU.descriptor = root;
                        // Indexes 0 through 6 tie each message class to a position in the
                        // descriptor's list of message types. If the message types in the
                        // serialized descriptor change order, these indexes must change to match.
                        NotificationPDU.internal_static_CSProtocol_ConnectReq_descriptor =
                                getDescriptor().getMessageTypes().get(0);
                        // The name array gives one camel-cased name per field, in field order.
                        // FieldAccessorTable uses these names to find the accessor methods on the
                        // message class and its Builder by reflection. The raw Class casts drop
                        // the generic types the constructor expects.
                        NotificationPDU.internal_static_CSProtocol_ConnectReq_fieldAccessorTable =
                                new GeneratedMessage.FieldAccessorTable(
                                        NotificationPDU.internal_static_CSProtocol_ConnectReq_descriptor,
                                        new String[]{"DeviceID", "KeepAliveInterval", "SeqNumber", "Version", "MsgID",},
                                        (Class) ConnectReq.class,
                                        (Class) ConnectReq.Builder.class);
                        NotificationPDU.internal_static_CSProtocol_ConnectRsp_descriptor =
                                getDescriptor().getMessageTypes().get(1);
                        NotificationPDU.internal_static_CSProtocol_ConnectRsp_fieldAccessorTable =
                                new GeneratedMessage.FieldAccessorTable(
                                        NotificationPDU.internal_static_CSProtocol_ConnectRsp_descriptor,
                                        new String[]{"Retcode", "ErrMsg", "ConnectionServer", "MsgWindow",},
                                        (Class) ConnectRsp.class,
                                        (Class) ConnectRsp.Builder.class);
                        NotificationPDU.internal_static_CSProtocol_KeepAliveReq_descriptor =
                                getDescriptor().getMessageTypes().get(2);
                        NotificationPDU.internal_static_CSProtocol_KeepAliveReq_fieldAccessorTable =
                                new GeneratedMessage.FieldAccessorTable(
                                        NotificationPDU.internal_static_CSProtocol_KeepAliveReq_descriptor,
                                        new String[]{"KeepAliveInterval",},
                                        (Class) KeepAliveReq.class,
                                        (Class) KeepAliveReq.Builder.class);
                        NotificationPDU.internal_static_CSProtocol_KeepAliveRsp_descriptor =
                                getDescriptor().getMessageTypes().get(3);
                        NotificationPDU.internal_static_CSProtocol_KeepAliveRsp_fieldAccessorTable =
                                new GeneratedMessage.FieldAccessorTable(
                                        NotificationPDU.internal_static_CSProtocol_KeepAliveRsp_descriptor,
                                        new String[]{"KeepAliveInterval",},
                                        (Class) KeepAliveRsp.class,
                                        (Class) KeepAliveRsp.Builder.class);
                        NotificationPDU.internal_static_CSProtocol_NotificationInd_descriptor =
                                getDescriptor().getMessageTypes().get(4);
                        // NotificationInd has five accessor names, so its descriptor must declare
                        // exactly five fields in this order.
                        NotificationPDU.internal_static_CSProtocol_NotificationInd_fieldAccessorTable =
                                new GeneratedMessage.FieldAccessorTable(
                                        NotificationPDU.internal_static_CSProtocol_NotificationInd_descriptor,
                                        new String[]{"AppID", "ProdID", "TopicID", "Content", "MsgID",},
                                        (Class) NotificationInd.class,
                                        (Class) NotificationInd.Builder.class);
                        NotificationPDU.internal_static_CSProtocol_ResetInd_descriptor =
                                getDescriptor().getMessageTypes().get(5);
                        NotificationPDU.internal_static_CSProtocol_ResetInd_fieldAccessorTable =
                                new GeneratedMessage.FieldAccessorTable(
                                        NotificationPDU.internal_static_CSProtocol_ResetInd_descriptor,
                                        new String[]{"Cmd",},
                                        (Class) ResetInd.class,
                                        (Class) ResetInd.Builder.class);
                        NotificationPDU.internal_static_CSProtocol_NotificationIndAck_descriptor =
                                getDescriptor().getMessageTypes().get(6);
                        NotificationPDU.internal_static_CSProtocol_NotificationIndAck_fieldAccessorTable =
                                new GeneratedMessage.FieldAccessorTable(
                                        NotificationPDU.internal_static_CSProtocol_NotificationIndAck_descriptor,
                                        new String[]{"MsgID",},
                                        (Class) NotificationIndAck.class,
                                        (Class) NotificationIndAck.Builder.class);
                        // Returning null tells the library that no extension registry is needed,
                        // because no extensions are declared.
                        return null;
                    }
                });
    }
}
