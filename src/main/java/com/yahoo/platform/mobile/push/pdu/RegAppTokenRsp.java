/*
 * Immutable protobuf response made only from a RegAppTokenRsp$Builder. It carries an INT32 retCode
 * and two STRING fields, appToken and errMsg, under fixed wire tags. equals compares the three
 * fields in order. hashCode mixes them with a multiplier of 37 and caches the result in the
 * inherited hashCode field.
 */
package com.yahoo.platform.mobile.push.pdu;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

public final class RegAppTokenRsp extends Message {

  /**
   * Defaults are declared here but not applied by the constructor.
   */
  public static final Integer DEFAULT_RETCODE = 0;
  public static final String DEFAULT_APPTOKEN = "";
  public static final String DEFAULT_ERRMSG = "";

  /**
   * ret code in response to request for app token
   */
  @ProtoField(tag = 1, type = Datatype.INT32)
  public final Integer retCode;

  @ProtoField(tag = 2, type = Datatype.STRING)
  public final String appToken;

  /**
   * Retcode msg associated with response to request for app token
   */
  @ProtoField(tag = 3, type = Datatype.STRING)
  public final String errMsg;

  RegAppTokenRsp(RegAppTokenRsp$Builder builder) {
    super(builder);
    this.retCode = builder.retCode;
    this.appToken = builder.appToken;
    this.errMsg = builder.errMsg;
  }

  @Override
  public final boolean equals(Object other) {
    if (other == this) {
      return true;
    }
    if (!(other instanceof RegAppTokenRsp)) {
      return false;
    }
    RegAppTokenRsp o = (RegAppTokenRsp) other;
    return equals(retCode, o.retCode)
        && equals(appToken, o.appToken)
        && equals(errMsg, o.errMsg);
  }

  @Override
  public final int hashCode() {
    int result = hashCode;
    // Zero is treated as "not computed". For example, retCode = 0 with both strings null hashes to
    // 0 at every step, so the value is never cached and is recomputed on each call.
    if (result == 0) {
      result = retCode != null ? retCode.hashCode() : 0;
      result = result * 37 + (appToken != null ? appToken.hashCode() : 0);
      result = result * 37 + (errMsg != null ? errMsg.hashCode() : 0);
      hashCode = result;
    }
    return result;
  }
}
