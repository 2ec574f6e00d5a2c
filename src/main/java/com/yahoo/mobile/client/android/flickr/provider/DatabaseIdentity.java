/*
 * Defines a tree of small value objects that name records or record sets in the app's content
 * provider by account, person, folder, photo, comment, relation and page. Each type extends the
 * identity that already holds the keys it needs and adds its own, so a deeper identity can be
 * passed wherever a parent is expected. Many types override createUri to turn their keys into a
 * content URI path, and the paged types that implement IPage add page_no and per_page_num query
 * parameters. Other types hold the inputs of an action, such as comment text, share targets,
 * location or abuse reports, and build no URI. AccountItemIdentity.notifyChange and
 * PhotoItemIdentity.notifyPhotoChildUriChange hand a built URI to the content resolver so
 * observers of it are told to reload.
 */
package com.yahoo.mobile.client.android.flickr.provider;

import android.content.Context;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.yahoo.mobile.client.android.flickr.R;
import com.yahoo.mobile.client.android.flickr.provider.util.IPage;
import com.yahoo.mobile.client.android.flickr.task.api.SharingTask;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/*
 * Database Identity. 
 * A Database Identity can refer to one or more database records. 
 * It can be DirIdentity(referring to multiple records) or ItemIdentity(referring to exactly one record)
 */
public class DatabaseIdentity {
    
    
    /**********************************************************************
     * AccountItemIdentity
     **********************************************************************/    
    public static class AccountItemIdentity implements Parcelable {
        /**
         * AccountItemIdentity is the root of every nested identity type here. It holds the account
         * ID that each URI path starts with, and a creation stamp. Its Parcelable support is
         * extended by PeopleItemIdentity, FolderDirIdentity, FolderItemIdentity and
         * PhotoItemIdentity, each adding its own field after its parent's.
         */
        private static final String LOG_TAG = "AccountItemIdentity";
        /**
         * Public and mutable. It is the first value written to a parcel and the first read back,
         * so the parcel layout of every subclass starts with it.
         */
        public long mAccountID;
        // Creation time of this identity; copied to child page identities.
        protected long mCreateTime;
        
        /**
         * Takes the stamp from System.currentTimeMillis. The parcel constructor below does not set
         * it, so an identity rebuilt from a parcel reports 0 from getCreateTime.
         */
        protected AccountItemIdentity(long accountID) {
            this.mAccountID = accountID;
            this.mCreateTime = System.currentTimeMillis();
        }
        /**
         * The plain factory used across the provider code. It gives a base identity whose
         * createUri points at the account record itself.
         */
        public static AccountItemIdentity create(long accountID) {
            return new AccountItemIdentity(accountID);
        }

        /**
         * Copies only the account ID into a new identity with a fresh create time. Passing a
         * subclass instance gives back a plain AccountItemIdentity, and that subclass's extra keys
         * are dropped.
         */
        public static AccountItemIdentity createAccountItemIdentity(AccountItemIdentity accountItemIdentity) {
            return AccountItemIdentity.create(accountItemIdentity.getAccountID());
        }

        public long getAccountID() {
            return mAccountID;
        }
        public long getCreateTime() {
            return mCreateTime;
        }
        
        public String toString() {
            return "AccountItemIdentity(accountID:" + mAccountID + ")";
        }
        
        /**
         * Builds the accounts/{accountID} path under the provider authority; for account 12 the
         * path ends in accounts/12. Subclasses override this with deeper paths, and some of them
         * return null, which notifyChange checks for.
         */
        public Uri createUri() {
            return Uri.parse(String.format(
                    "content://com.yahoo.mobile.client.android.flickr.provider/accounts/%s",
                    mAccountID));
        }

        /**
         * Calls the virtual createUri, so a subclass instance notifies on its own URI rather than
         * the account URI. When createUri returns null, as in PeopleDirIdentity,
         * AddCommentIdentity and SendInviteIdentity, it logs an error and sends nothing. The null
         * observer argument means no observer is left out of the notification.
         */
        public void notifyChange(Context context) {
            Uri uri = createUri();
            if (uri != null) {
                Log.d(LOG_TAG, "notifyChange uri:" + uri);
                context.getContentResolver().notifyChange(uri, null);
            } else {
                Log.e(LOG_TAG, "notifyChange uri is null");
            }
        }

        /**
         * Android looks up this public static field by name when unparcelling. It always rebuilds
         * through the private parcel constructor, so the result is a plain AccountItemIdentity.
         */
        public static final Parcelable.Creator<AccountItemIdentity> CREATOR
            = new Parcelable.Creator<AccountItemIdentity>() {
            public AccountItemIdentity createFromParcel(Parcel in) {
                return new AccountItemIdentity(in);
            }

            public AccountItemIdentity[] newArray(int size) {
                return new AccountItemIdentity[size];
            }
        };

        @Override
        public int describeContents() {
            // Nothing special such as a file descriptor is written, so the contents flags are 0.
            return 0;
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            // Only the account ID goes into the parcel; the create time does not travel with it.
            out.writeLong(mAccountID);
        }
        
        /**
         * Reads fields in the same order writeToParcel wrote them. Subclass parcel constructors
         * call this first and only then read their own fields, so the order has to stay in step
         * with the write side.
         */
        private AccountItemIdentity(Parcel in) {
            mAccountID = in.readLong();
        }

    }
    
    /**********************************************************************
     * PeopleDirIdentity
     **********************************************************************/    
    public static class PeopleDirIdentity extends AccountItemIdentity {
        /**
         * Holds nothing beyond the account ID and names the set of people records for one account.
         * Its createUri returns null, so notifyChange on it only logs an error.
         */
        protected PeopleDirIdentity(long accountID) {
            super(accountID);
        }
        
        /**
         * Creates the people set for an account given only its ID.
         */
        public static PeopleDirIdentity create(long accountID) {
            return new PeopleDirIdentity(accountID);
        }

        /**
         * Accepts any AccountItemIdentity, including subclasses, and keeps only its account ID.
         */
        public static PeopleDirIdentity create(AccountItemIdentity accountItemIdentity) {
            return new PeopleDirIdentity(accountItemIdentity.getAccountID());
        }
        
        public String toString() {
            return "PeopleDirIdentity(accountID:" + mAccountID + ")"; 
        }
        /**
         * Has no URI of its own; callers must be ready for null here, as notifyChange is.
         */
        public Uri createUri() {
            return null;
        }
        
        /**
         * Only delegates. This class has no CREATOR, so this constructor is reached only through
         * subclass parcel constructors such as PeopleItemIdentity's.
         */
        private PeopleDirIdentity(Parcel in) {
            super(in);
        }
    }

    /**********************************************************************
     * PeopleItemIdentity
     **********************************************************************/    
    public static class PeopleItemIdentity extends PeopleDirIdentity {
        /**
         * The person key. isAccountItself treats the value 1 as the account's own user, and
         * createAccountSelf, SendInviteIdentity.create and the PhotoCanShareTypeIdentity
         * constructor all set it to 1.
         */
        public long mPeopleID;
        
        /**
         * Used by every subclass that needs account and person keys, such as contacts, folders,
         * invites and contact edits.
         */
        protected PeopleItemIdentity(long accountID, long peopleID) {
            super(accountID);
            this.mPeopleID = peopleID;
        }
        
        /**
         * Builds the identity of one person under one account; no range check is made on either
         * ID.
         */
        public static PeopleItemIdentity create(long accountID, long peopleID) {
            return new PeopleItemIdentity(accountID, peopleID);
        }
        /**
         * Fixes the people ID at 1, the value isAccountItself checks for, so isAccountItself on
         * the result returns true.
         */
        public static PeopleItemIdentity createAccountSelf(AccountItemIdentity accountItemIdentity) {
            return PeopleItemIdentity.create(accountItemIdentity.getAccountID(), 1L);
        }
        
        /**
         * Takes the account from the people set and adds the given person, moving one level down
         * the tree.
         */
        public static PeopleItemIdentity create(PeopleDirIdentity peopleDirIdentity, long peopleID) {
            return new PeopleItemIdentity(peopleDirIdentity.getAccountID(), peopleID);
        }

        /**
         * Copies account and person into a new object with a fresh create time. The result is
         * exactly a PeopleItemIdentity even if the argument is a subclass such as
         * FolderDirIdentity.
         */
        public static PeopleItemIdentity createPeopleIdentity(PeopleItemIdentity peopleItemIdentity) {
            return new PeopleItemIdentity(peopleItemIdentity.getAccountID(), peopleItemIdentity.getPeopleID());
        }

        /**
         * True only for people ID 1; any other value, including 0 or a negative ID, gives false.
         */
        public boolean isAccountItself() {
            return getPeopleID() == 1L;
        }

        public long getPeopleID() {
            return mPeopleID;
        }
        
        public String toString() {
            return "PeopleItemIdentity(accountID:" + mAccountID + ",peopleID:" + mPeopleID + ")"; 
        }
        
        /**
         * Builds accounts/{a}/peopleinfo/{p}; for account 3 and person 1 the path ends in
         * accounts/3/peopleinfo/1.
         */
        public Uri createUri() {
            return Uri.parse(String.format(
                    "content://com.yahoo.mobile.client.android.flickr.provider/accounts/%s/peopleinfo/%s",
                    mAccountID,
                    mPeopleID));
        }

        /**
         * Rebuilds through this class's parcel constructor, which first reads the account ID
         * through the parent chain and then the people ID.
         */
        public static final Parcelable.Creator<PeopleItemIdentity> CREATOR
            = new Parcelable.Creator<PeopleItemIdentity>() {
            public PeopleItemIdentity createFromParcel(Parcel in) {
                return new PeopleItemIdentity(in);
            }

            public PeopleItemIdentity[] newArray(int size) {
                return new PeopleItemIdentity[size];
            }
        };

        @Override
        public void writeToParcel(Parcel out, int flags) {
            // Writes the parent fields first (the account ID) and then the people ID. The parcel
            // constructor reads them back in that order.
            super.writeToParcel(out, flags);
            out.writeLong(mPeopleID);
        }
        
        /**
         * Reads the account ID through the parent constructors, then the people ID, in the order
         * writeToParcel used.
         */
        private PeopleItemIdentity(Parcel in) {
            super(in);
            mPeopleID = in.readLong();
        }


    }
    
    /**
     * Names the contact list of one person. It carries the same two keys as PeopleItemIdentity and
     * differs only in the URI it builds.
     */
    public static class ContactDirIdentity extends PeopleItemIdentity {
        protected ContactDirIdentity(long accountID, long peopleID) {
            super(accountID, peopleID);
        }
        
        /**
         * Builds the contact list identity from the raw account and person IDs.
         */
        public static ContactDirIdentity create(long accountID, long peopleID) {
            return new ContactDirIdentity(accountID, peopleID);
        }
        
        /**
         * Keeps the account and people IDs of the given person, whatever its concrete type.
         */
        public static ContactDirIdentity create(PeopleItemIdentity peopleItemIdentity) {
            return new ContactDirIdentity(peopleItemIdentity.getAccountID(), peopleItemIdentity.getPeopleID());
        }
        
        public String toString() {
            return "ContactDirIdentity(accountID:" + mAccountID + ",peopleID:" + mPeopleID + ")"; 
        }
        /**
         * Builds accounts/{a}/people/{p}/contacts; for account 3 and person 1 that ends in
         * accounts/3/people/1/contacts.
         */
        public Uri createUri() {
            return Uri.parse(String.format(
                    "content://com.yahoo.mobile.client.android.flickr.provider/accounts/%s/people/%s/contacts",
                    mAccountID,
                    mPeopleID));
        }        
    }
    /**********************************************************************
     * ContactPageIdentity
     **********************************************************************/    
    public static class ContactPageIdentity extends ContactDirIdentity implements IPage {
        /**
         * Page number and page size for one slice of a contact list. They are public, fixed at
         * construction, and also exposed through IPage.
         */
        public final int mPage;
        public final int mPerPage;
        
        protected ContactPageIdentity(long accountID, long peopleID, int page, int perPage) {
            super(accountID, peopleID);
            mPage = page;
            mPerPage = perPage;
        }
        
        /**
         * No check is made that page or perPage is positive; the values go into the URI as given.
         */
        public static ContactPageIdentity create(long accountID, long peopleID, int page, int perPage) {
            return new ContactPageIdentity(accountID, peopleID, page, perPage);
        }

        /**
         * Takes both keys from the person and adds the page window.
         */
        public static ContactPageIdentity create(PeopleItemIdentity peopleItemIdentity, int page, int perPage) {
            return new ContactPageIdentity(peopleItemIdentity.getAccountID(), peopleItemIdentity.getPeopleID(), page, perPage);
        }
        
        public String toString() {
            return "ContactPageIdentity(accountID:" + mAccountID + " peopleID:" + mPeopleID + " page:" + mPage + " perPage:" + mPerPage + ")"; 
        }
        /**
         * Adds the page window to the ContactDirIdentity path as a query string. For page 2 of 50
         * the URI ends in contacts?page_no=2&per_page_num=50.
         */
        public Uri createUri() {
            return Uri.parse(String.format(
                    "content://com.yahoo.mobile.client.android.flickr.provider/accounts/%s/people/%s/contacts",
                    mAccountID,
                    mPeopleID)
                    + "?page_no=" + String.valueOf(mPage)
                    + "&per_page_num=" + String.valueOf(mPerPage));
        }

        @Override
        public int getPage() {
            return this.mPage;
        }
        
        @Override
        public int getPerPage() {
            return this.mPerPage;
        }
        
    }

    /**********************************************************************
     * ContactItemIdentity
     **********************************************************************/    
    public static class ContactItemIdentity extends ContactDirIdentity {
        /**
         * The contact key, held on top of the account and person keys. It appears in no URI and is
         * read back only through getContactID.
         */
        protected long mContactID;
        
        protected ContactItemIdentity(long accountID, long peopleID, long contactID) {
            super(accountID, peopleID);
            this.mContactID = contactID;
        }

        /**
         * Builds a single contact identity from the three raw IDs.
         */
        public static ContactItemIdentity create(long accountID, long peopleID, long contactID) {
            return new ContactItemIdentity(accountID, peopleID, contactID);
        }

        public long getContactID() {
            return mContactID;
        }
        
        public String toString() {
            return "ContactPageIdentity(accountID:" + getAccountID() + " peopleID:" + getPeopleID() + " contactID:" + getContactID() + ")"; 
        }
        public Uri createUri() {
            throw new NullPointerException();
        }
    }

    /**********************************************************************
     * FolderDirIdentity
     **********************************************************************/    
    public static class FolderDirIdentity extends PeopleItemIdentity {
        /**
         * The folder type key. Its values are not interpreted here; they go into the URI path and
         * the parcel as plain ints.
         */
        public int mFolderType;
        
        /**
         * The base for folder pages, single folders, folder comments, relations and folder posts,
         * all of which add keys after the folder type.
         */
        protected FolderDirIdentity(long accountID, long peopleID, int folderType) {
            super(accountID, peopleID);
            this.mFolderType = folderType;
        }
        
        public static FolderDirIdentity create(long accountID, long peopleID, int folderType) {
            return new FolderDirIdentity(accountID, peopleID, folderType);
        }
        
        /**
         * Takes account and person from the given identity and adds the folder type.
         */
        public static FolderDirIdentity create(PeopleItemIdentity peopleItemIdentity, int folderType) {
            return new FolderDirIdentity(peopleItemIdentity.getAccountID(), peopleItemIdentity.getPeopleID(), folderType);
        }

        /**
         * Copies the three keys into a new object with a fresh create time. The result is exactly
         * a FolderDirIdentity even when a FolderItemIdentity is passed in.
         */
        public static FolderDirIdentity createFolderDirIdentity(FolderDirIdentity folderDirIdentity) {
            return FolderDirIdentity.create(folderDirIdentity.getAccountID(), folderDirIdentity.getPeopleID(), folderDirIdentity.getFolderType());
        }

        public int getFolderType() {
            return mFolderType;
        }
        
        public String toString() {
            return "FolderDirIdentity(accountID:" + mAccountID + ", peopleID:" + mPeopleID + " folderType:" + mFolderType + ")"; 
        }
        
        /**
         * Builds accounts/{a}/people/{p}/folderparents/{t}/foldersinfo; for account 2, person 1
         * and type 4 the path ends in people/1/folderparents/4/foldersinfo.
         */
        public Uri createUri() {
            return Uri.parse(String.format(
                    "content://com.yahoo.mobile.client.android.flickr.provider/accounts/%s/people/%s/folderparents/%s/foldersinfo",
                    mAccountID,
                    mPeopleID,
                    mFolderType));
        }

        /**
         * Unparcels through the private constructor, which reads account, person and folder type
         * in turn.
         */
        public static final Parcelable.Creator<FolderDirIdentity> CREATOR
            = new Parcelable.Creator<FolderDirIdentity>() {
            public FolderDirIdentity createFromParcel(Parcel in) {
                return new FolderDirIdentity(in);
            }

            public FolderDirIdentity[] newArray(int size) {
                return new FolderDirIdentity[size];
            }
        };

        @Override
        public void writeToParcel(Parcel out, int flags) {
            // The folder type is written as an int after the account and people IDs written by the
            // parents, and it must be read back as an int.
            super.writeToParcel(out, flags);
            out.writeInt(mFolderType);
        }
        
        /**
         * Reads the folder type after the parent constructors have read the account and people
         * IDs.
         */
        private FolderDirIdentity(Parcel in) {
            super(in);
            mFolderType = in.readInt();
        }
    }
    
    /**********************************************************************
     * FolderPageIdentity
     **********************************************************************/    
    public static class FolderPageIdentity extends FolderDirIdentity implements IPage {
        /**
         * Private, unlike ContactPageIdentity's public fields, so callers read them through
         * getPage and getPerPage.
         */
        private final int mPage;
        private final int mPerPage;
        
        protected FolderPageIdentity(long accountID, long peopleID, int folderType, int page, int perPage) {
            super(accountID, peopleID, folderType);
            mPage = page;
            mPerPage = perPage;
        }
        
        /**
         * Builds one page of a folder list from raw keys; page and perPage are not range-checked.
         */
        public static FolderPageIdentity create(long accountID, long peopleID, int folderType, int page, int perPage) {
            return new FolderPageIdentity(accountID, peopleID, folderType, page, perPage);
        }
        
        public String toString() {
            return "FolderPageIdentity(accountID:" + mAccountID + ", peopleID:" + mPeopleID + " folderType:" + mFolderType + " page:" + mPage + " perPage:" + mPerPage + ")"; 
        }
        
        /**
         * The FolderDirIdentity path plus the page window; page 1 of 30 ends in
         * foldersinfo?page_no=1&per_page_num=30.
         */
        public Uri createUri() {
            return Uri.parse(String.format(
                    "content://com.yahoo.mobile.client.android.flickr.provider/accounts/%s/people/%s/folderparents/%s/foldersinfo",
                    mAccountID,
                    mPeopleID,
                    mFolderType)
                    + "?page_no=" + String.valueOf(mPage)
                    + "&per_page_num=" + String.valueOf(mPerPage));
        }

        @Override
        public int getPage() {
            return this.mPage;
        }
        
        @Override
        public int getPerPage() {
            return this.mPerPage;
        }
        
    }

    /**********************************************************************
     * FolderItemIdentity
     **********************************************************************/    
    public static class FolderItemIdentity extends FolderDirIdentity {
        /**
         * The folder key. It is public and mutable, and it is part of hashCode and equals, so
         * changing it on an identity that is already stored in a hash map leaves it under its old
         * bucket.
         */
        public long mFolderID;
        
        /**
         * The base for folder comments, new folder comments, relations and folder posts, which all
         * address one folder.
         */
        protected FolderItemIdentity(long accountID, long peopleID, int folderType, long folderID) {
            super(accountID, peopleID, folderType);
            this.mFolderID = folderID;
        }

        public static FolderItemIdentity create(long accountID, long peopleID, int folderType, long folderID) {
            return new FolderItemIdentity(accountID, peopleID, folderType, folderID);
        }

        /**
         * Copies the four keys of this object into a new FolderItemIdentity with a fresh create
         * time; subclass fields such as relation parameters are dropped.
         */
        public FolderItemIdentity createFolderItemIdentity() {
            return new FolderItemIdentity(mAccountID, mPeopleID, mFolderType, mFolderID);
        }

        /**
         * The same copy as the instance method, taking the source as an argument.
         */
        public static FolderItemIdentity createFolderItemIdentity(FolderItemIdentity folderItemIdentity) {
            return new FolderItemIdentity(folderItemIdentity.getAccountID(), folderItemIdentity.getPeopleID(), folderItemIdentity.getFolderType(), folderItemIdentity.getFolderID());
        }

        public long getFolderID() {
            return mFolderID;
        }
        
        public String toString() {
            return "FolderItemIdentity(accountID:" + mAccountID + "  peopleID:" + mPeopleID + " folderType:" + mFolderType + " folderID:" + mFolderID + ")"; 
        }
        
        @Override
        public Uri createUri() {
            // Builds the foldersinfo path with the folder ID as the last segment, for example
            // folderparents/4/foldersinfo/77 for type 4 and folder 77.
            return Uri.parse(String.format(
                    "content://com.yahoo.mobile.client.android.flickr.provider/accounts/%s/people/%s/folderparents/%s/foldersinfo/%s",
                    mAccountID,
                    mPeopleID,
                    mFolderType,
                    mFolderID));
        }

        @Override
        public int hashCode() {
            // Folds each long into an int by XOR-ing its high 32 bits into its low 32 bits, then
            // combines the fields with the usual multiply-by-31 scheme. For account 5, person 1,
            // type 4 and folder 0 the steps give 5, then 156, then 4840, then 150040.
            int result = (int) (mAccountID ^ (mAccountID >>> 32));
            result = 31 * result + (int) (mPeopleID ^ (mPeopleID >>> 32));
            result = 31 * result + mFolderType;
            result = 31 * result + (int) (mFolderID ^ (mFolderID >>> 32));
            return result;
        }

        /**
         * Compares account, people, folder type and folder ID. hashCode uses the same four
         * fields, so equal FolderItemIdentity objects land in the same hash bucket.
         */
        @Override
        public boolean equals(Object o) {
            // Returns false for null and for anything that is not a FolderItemIdentity. Subclasses
            // that do not override it, such as FolderCommentDirIdentity, AddFolderCommentIdentity
            // and FolderPostIdentity, compare equal whenever the four keys match, whatever their
            // extra fields hold.
            boolean equal = false;
            if(o != null) {
                if(o instanceof FolderItemIdentity) {
                    FolderItemIdentity folderItemIdentity = (FolderItemIdentity)o;
                    if(mAccountID == folderItemIdentity.mAccountID
                            && mPeopleID == folderItemIdentity.mPeopleID
                            && mFolderType == folderItemIdentity.mFolderType
                            && mFolderID == folderItemIdentity.mFolderID) {
                        equal = true;
                    }
                }
            }
            return equal;
        }

        /**
         * Unparcels into exactly a FolderItemIdentity by reading account, person, folder type and
         * folder ID in turn.
         */
        public static final Parcelable.Creator<FolderItemIdentity> CREATOR
            = new Parcelable.Creator<FolderItemIdentity>() {
            public FolderItemIdentity createFromParcel(Parcel in) {
                return new FolderItemIdentity(in);
            }

            public FolderItemIdentity[] newArray(int size) {
                return new FolderItemIdentity[size];
            }
        };

        @Override
        public void writeToParcel(Parcel out, int flags) {
            // The folder ID is appended after the fields of all parent types, making it the fourth
            // value in the parcel.
            super.writeToParcel(out, flags);
            out.writeLong(mFolderID);
        }
        
        /**
         * Reads the folder ID last, after the parent constructors have consumed the first three
         * values.
         */
        private FolderItemIdentity(Parcel in) {
            super(in);
            mFolderID = in.readLong();
        }

    }

    /**********************************************************************
     * FolderCommentDirIdentity
     **********************************************************************/    
    public static class FolderCommentDirIdentity extends FolderItemIdentity {
        /**
         * Names the comments of one folder. It adds no fields and differs from FolderItemIdentity
         * only in its URI.
         */
        protected FolderCommentDirIdentity(long accountID, long peopleID, int folderType, long folderID) {
            super(accountID, peopleID, folderType, folderID);
        }

        /**
         * Builds the comment set of a folder from the four raw keys.
         */
        public static FolderCommentDirIdentity create(long accountID, long peopleID, int folderType, long folderID) {
            return new FolderCommentDirIdentity(accountID, peopleID, folderType, folderID);
        }
        
        public String toString() {
            return "FolderCommentDirIdentity(accountID:" + mAccountID + "  peopleID:" + mPeopleID + " folderType:" + mFolderType + " folderID:" + mFolderID + ")"; 
        }
        
        /**
         * Uses the folders segment rather than foldersinfo: for type 4 and folder 77 the path ends
         * in folderparents/4/folders/77/comments.
         */
        public Uri createUri() {
            return Uri.parse(String.format(
                    "content://com.yahoo.mobile.client.android.flickr.provider/accounts/%s/people/%s/folderparents/%s/folders/%s/comments",
                    mAccountID,
                    mPeopleID,
                    mFolderType,
                    mFolderID));
        }
        
    }
    
    /**********************************************************************
     * FolderCommentPageIdentity
     **********************************************************************/    
    public static class FolderCommentPageIdentity extends FolderCommentDirIdentity implements IPage {
        /**
         * Private page window read through the IPage getters; toString also reads them through
         * those getters.
         */
        private final int mPage;
        private final int mPerPage;
        
        protected FolderCommentPageIdentity(long accountID, long peopleID, int folderType, long folderID, int page, int perPage) {
            super(accountID, peopleID, folderType, folderID);
            mPage = page;
            mPerPage = perPage;
        }
        
        /**
         * Page and page size are stored unchecked, next to the four folder keys.
         */
        public static FolderCommentPageIdentity create(long accountID, long peopleID, int folderType, long folderID, int page, int perPage) {
            return new FolderCommentPageIdentity(accountID, peopleID, folderType, folderID, page, perPage);
        }
        
        public String toString() {
            return "FolderCommentPageIdentity(accountID:" + getAccountID() + "  peopleID:" + getPeopleID() + " folderType:" + getFolderType() + " folderID:" + getFolderID() + " page:" + getPage() + " perPage:" + getPerPage() + ")"; 
        }
        
        public Uri createUri() {
            return Uri.parse(String.format(
                    "content://com.yahoo.mobile.client.android.flickr.provider/accounts/%s/people/%s/folderparents/%s/folders/%s/comments",
                    mAccountID,
                    mPeopleID,
                    mFolderType,
                    mFolderID));
        }

        public int getPage() {
            return this.mPage;
        }
        
        public int getPerPage() {
            return this.mPerPage;
        }
    }

    /**********************************************************************
     * FolderCommentItemIdentity
     **********************************************************************/    
    public static class FolderCommentItemIdentity extends FolderCommentDirIdentity {
        /**
         * The comment key of one folder comment. It appears in no URI and is read back through
         * getCommentID.
         */
        protected long mCommentID;
        
        protected FolderCommentItemIdentity(long accountID, long peopleID, int folderType, long folderID, long commentID) {
            super(accountID, peopleID, folderType, folderID);
            mCommentID = commentID;
        }

        /**
         * Builds a single folder comment identity from the five raw IDs.
         */
        public static FolderCommentItemIdentity create(long accountID, long peopleID, int folderType, long folderID, long commentID) {
            return new FolderCommentItemIdentity(accountID, peopleID, folderType, folderID, commentID);
        }

        public long getCommentID() {
            return mCommentID;
        }
        
        public String toString() {
            return "FolderCommentDirIdentity(accountID:" + mAccountID + "  peopleID:" + mPeopleID + " folderType:" + mFolderType + " folderID:" + mFolderID + " commentID:" + getCommentID() + ")"; 
        }
        
        public Uri createUri() {
            throw new NullPointerException();
        }
        
    }
    /**********************************************************************
     * AddFolderCommentIdentity
     **********************************************************************/    
    public static class AddFolderCommentIdentity extends FolderItemIdentity {
        /**
         * The text to post as a folder comment. toString prints it in full, so log lines that
         * print this object show the text.
         */
        private String mCommentText;

        protected AddFolderCommentIdentity(long accountID, long peopleID, int folderType, long folderID, String commentText) {
            super(accountID, peopleID, folderType, folderID);
            mCommentText = commentText;
        }

        /**
         * Carries the folder keys and the comment text together as the input of one add-comment
         * action.
         */
        public static AddFolderCommentIdentity create(long accountID, long peopleID, int folderType, long folderID, String commentText) {
            return new AddFolderCommentIdentity(accountID, peopleID, folderType, folderID, commentText);
        }

        public String getCommentText() {
            return mCommentText;
        }

        public String toString() {
            return "AddFolderCommentIdentity(accountID:" + getAccountID() + "  peopleID:" + getPeopleID() 
                    + " folderType:" + getFolderType() + " folderID:" + getFolderID() 
                    + " commentText:" + getCommentText() 
                    + ")"; 
        }
        
        public Uri createUri() {
            throw new NullPointerException();
        }
    }
    /**********************************************************************
     * RelationDirIdentity
     **********************************************************************/
    public static class RelationDirIdentity extends FolderItemIdentity {
        /**
         * Log tag held by this class; nothing in the shown members logs with it.
         */
        private static final String LOG_TAG = "RelationDirIdentity";
        public static final String PARA_SEARCH_PHOTO_URI = "search_photo_uri";
        /**
         * Free-form integer and string parameters carried with the identity. They are public and
         * mutable, take no part in equals, hashCode or the URI, and
         * RelationPageIdentity.createChild copies them into each new page.
         */
        public Map<String, Integer> mIntPara = new HashMap<String, Integer>();
        public Map<String, String> mStringPara = new HashMap<String, String>();
        /**
         * Starts with both parameter maps empty; callers fill them after construction.
         */
        protected RelationDirIdentity(long accountID, long peopleID, int folderType, long folderID) {
            super(accountID, peopleID, folderType, folderID);
        }

        public static RelationDirIdentity create(long accountID, long peopleID, int folderType, long folderID) {
            return new RelationDirIdentity(accountID, peopleID, folderType, folderID);
        }
        
        public String toString() {
            return "RelationDirIdentity(accountID:" + mAccountID + "  peopleID:" + mPeopleID + " folderType:" + mFolderType + " folderID:" + mFolderID + ")"; 
        }
        
        @Override
        public int hashCode() {
            // The hash comes from the account, people, folder type and folder ID. Those are the
            // same four fields equals compares, so equal identities give equal hashes.
            return super.hashCode();
        }
        
        @Override
        public boolean equals(Object o) {
            // Returns true at once for the same object and false for anything that is not a
            // RelationDirIdentity. Otherwise it compares only the four folder keys, so two pages
            // that differ only in page or perPage, or two RelationItemIdentity objects with
            // different relation IDs, are equal.
            boolean result;
            if (this == o) {
                result = true;
            } else if(!(o instanceof RelationDirIdentity)) {
                result = false;
            } else {
                RelationDirIdentity lhs = (RelationDirIdentity) o;
                result = getAccountID() == lhs.getAccountID()
                        && getPeopleID() == lhs.getPeopleID()
                        && getFolderType() == lhs.getFolderType()
                        && getFolderID() == lhs.getFolderID();
            }
            return result;
        }
        
        /**
         * Builds folderparents/{t}/folders/{f}/relations and appends the query parameter
         * net_suppress=1; for type 4 and folder 0 the path ends in
         * folders/0/relations?net_suppress=1.
         */
        public Uri createUri() {
            return Uri.parse(String.format(
                    "content://com.yahoo.mobile.client.android.flickr.provider/accounts/%s/people/%s/folderparents/%s/folders/%s/relations",
                    mAccountID,
                    mPeopleID,
                    mFolderType,
                    mFolderID)
                    + "?net_suppress=1");
        }
    }

    /**********************************************************************
     * RelationPageIdentity
     **********************************************************************/    
    public static class RelationPageIdentity extends RelationDirIdentity implements IPage {
        /**
         * Public, final page window, also exposed through IPage.
         */
        public final int mPage;
        public final int mPerPage;

        /**
         * Private, so instances come only from the factories in this class.
         */
        private RelationPageIdentity(long accountID, long peopleID, int folderType, long folderID, int page, int perPage) {
            super(accountID, peopleID, folderType, folderID);
            mPage = page;
            mPerPage = perPage;
        }

        /**
         * Builds a page of relations from raw keys with empty parameter maps and a fresh create
         * time.
         */
        public static RelationPageIdentity create(long accountID, long peopleID, int folderType, long folderID, int page, int perPage) {
            return new RelationPageIdentity(accountID, peopleID, folderType, folderID, page, perPage);
        }
        
        /**
         * Fixes the folder type at 4 and the folder ID at 0, and takes account and person from the
         * given identity.
         */
        public static RelationPageIdentity createPhotostream(PeopleItemIdentity peopleItemIdentity, int page, int perPage) {
            return new RelationPageIdentity(peopleItemIdentity.getAccountID(), peopleItemIdentity.getPeopleID(), 4, 0L, page, perPage);
        }
        
        /**
         * The same as createPhotostream except that the folder type is fixed at 5.
         */
        public static RelationPageIdentity createFavorite(PeopleItemIdentity peopleItemIdentity, int page, int perPage) {
            return new RelationPageIdentity(peopleItemIdentity.getAccountID(), peopleItemIdentity.getPeopleID(), 5, 0L, page, perPage);
        } 
        
        /**
         * Builds another page of the same listing. putAll copies the parent's map entries into the
         * child's own maps, so later puts on either map do not show in the other, while the
         * Integer and String values themselves are shared. The create time is copied as well, so
         * all pages of one listing carry the stamp of the page they started from. For example,
         * createChild(page1, 2, 20) gives page 2 of 20 with page 1's keys, parameters and stamp.
         */
        public static RelationPageIdentity createChild(RelationPageIdentity parent, int page, int perPage) {
            RelationPageIdentity child = new RelationPageIdentity(parent.getAccountID(), parent.getPeopleID(), parent.getFolderType(), parent.getFolderID(), page, perPage);
            child.mIntPara.putAll(parent.mIntPara);
            child.mStringPara.putAll(parent.mStringPara);
            child.mCreateTime = parent.mCreateTime;
            return child;
        }
        
        public String toString() {
            // Prints the page window along with the four folder keys, under the label text given
            // here.
            return "FolderItemIdentity(accountID:" + mAccountID + "  peopleID:" + mPeopleID + " folderType:" + mFolderType + " folderID:" + mFolderID + " page:" + mPage + " perPage:" + mPerPage + ")"; 
        }
        
        @Override
        public int getPage() {
            return this.mPage;
        }
        
        @Override
        public int getPerPage() {
            return this.mPerPage;
        }

        @Override
        public Uri createUri() {
            // The page URI carries page_no and per_page_num instead of the directory's
            // net_suppress parameter; page 2 of 20 ends in relations?page_no=2&per_page_num=20.
            return Uri.parse(String.format(
                "content://com.yahoo.mobile.client.android.flickr.provider/accounts/%s/people/%s/folderparents/%s/folders/%s/relations",
                mAccountID,
                mPeopleID,
                mFolderType,
                mFolderID)
                + "?page_no=" + String.valueOf(mPage)
                + "&per_page_num=" + String.valueOf(mPerPage));
        }

    }
    
    /**********************************************************************
     * RelationItemIdentity
     **********************************************************************/    
    public static class RelationItemIdentity extends RelationDirIdentity {
        /**
         * The relation key, used as the last URI segment. It is not compared by the inherited
         * equals.
         */
        long mRelationID;
        protected RelationItemIdentity(long accountID, long peopleID, int folderType, long folderID, long relationID) {
            super(accountID, peopleID, folderType, folderID);
            mRelationID = relationID;
        }

        /**
         * Builds one relation under a folder from the five raw keys.
         */
        public static RelationItemIdentity create(long accountID, long peopleID, int folderType, long folderID, long relationID) {
            return new RelationItemIdentity(accountID, peopleID, folderType, folderID, relationID);
        }
        
        public long getRelationID() {
            return mRelationID;
        }
        
        public String toString() {
            return "RelationItemIdentity(accountID:" + mAccountID + "  peopleID:" + mPeopleID + " folderType:" + mFolderType + " folderID:" + mFolderID + " relationID:" + mRelationID + ")"; 
        }
        
        @Override
        public Uri createUri() {
            // Extends the relations path with the relation ID, for example folders/77/relations/9
            // for folder 77 and relation 9.
            return Uri.parse(String.format(
                    "content://com.yahoo.mobile.client.android.flickr.provider/accounts/%s/people/%s/folderparents/%s/folders/%s/relations/%s",
                    mAccountID,
                    mPeopleID,
                    mFolderType,
                    mFolderID,
                    mRelationID));
        }
    }
    

    /**********************************************************************
     * PhotoDirIdentity
     **********************************************************************/    
    public static class PhotoDirIdentity extends AccountItemIdentity {
        /**
         * Names the set of photo records for one account and is the parent of every photo identity
         * type.
         */
        protected PhotoDirIdentity(long accountID) {
            super(accountID);
        }
        
        public static PhotoDirIdentity create(long accountID) {
            return new PhotoDirIdentity(accountID);
        }
        
        /**
         * Keeps only the account ID of the given identity, whatever its type.
         */
        public static PhotoDirIdentity create(AccountItemIdentity accountItemIdentity) {
            return PhotoDirIdentity.create(accountItemIdentity.getAccountID());
        }

        
        public String toString() {
            return "PhotoDirIdentity(accountID:" + mAccountID + ")";
        }
        
        @Override
        public Uri createUri() {
            // Builds accounts/{a}/photosinfo; for account 12 the path ends in
            // accounts/12/photosinfo.
            return Uri.parse(String.format(
                "content://com.yahoo.mobile.client.android.flickr.provider/accounts/%s/photosinfo",
                mAccountID));
        }
        
        /**
         * Only delegates. This class has no CREATOR, so this constructor is reached from
         * PhotoItemIdentity's parcel constructor.
         */
        private PhotoDirIdentity(Parcel in) {
            super(in);
        }

    }
   
    /**********************************************************************
     * PhotoSetLocationIdentity
     **********************************************************************/    
    public static class PhotoSetLocationIdentity extends PhotoItemIdentity { 
        public static final String LOG_TAG = "PhotoSetLocationIdentity";
        
        /**
         * Coordinates are stored as floats here, while FindLocationIdentity keeps them as doubles.
         */
        float mLon;
        float mLat;
        boolean mKeepLocationPrivate = false;
        
        /**
         * Holds a new location and a privacy flag for one photo as the input of a set-location
         * action.
         */
        protected PhotoSetLocationIdentity(long accountID, long photoID, float lon, float lat, boolean keepLocationPrivate) {
            super(accountID, photoID);
            mLon = lon;
            mLat = lat;
            mKeepLocationPrivate = keepLocationPrivate;
        }

        public static PhotoSetLocationIdentity create(long accountID, long photoID, float lon, float lat, boolean keepLocationPrivate) {
            return new PhotoSetLocationIdentity(accountID, photoID, lon, lat, keepLocationPrivate);
        }
        
        public float getLon() {
            return mLon;
        }

        public float getLat() {
            return mLat;
        }

        public boolean keepLocationPrivate() {
            return mKeepLocationPrivate;
        }
        
        public String toString() {
            // Prints the coordinates and the flag through their getters, together with the account
            // and photo keys.
            return "PhotoSetLocationIdentity(accountID:" + getAccountID() + " photoID:" + getPhotoID() + " lon:" + getLon() + " lat:" + getLat() + " keepLocationPrivate:" + keepLocationPrivate() + ")"; 
        }

        @Override
        public Uri createUri() {
            throw new NullPointerException();
        }
    }
    /**********************************************************************
     * PhotoLocationPermissionIdentity
     **********************************************************************/    
    public static class PhotoLocationPermissionIdentity extends PhotoItemIdentity { 
        public static final String LOG_TAG = "PhotoLocationPermissionIdentity";
        
        /**
         * Whether the photo's location is to be kept private; it is the only value this action
         * carries beyond the photo keys.
         */
        boolean mKeepLocationPrivate;
          
        protected PhotoLocationPermissionIdentity(long accountID, long photoID, boolean keepLocationPrivate) {
            super(accountID, photoID);
            mKeepLocationPrivate = keepLocationPrivate;
        }
        
        public static PhotoLocationPermissionIdentity create(long accountID, long photoID, boolean keepLocationPrivate) {
            return new PhotoLocationPermissionIdentity(accountID, photoID, keepLocationPrivate);
        }

        public boolean keepLocationPrivate() {
            return mKeepLocationPrivate;
        }

        /**
         * Takes the account and photo keys from any photo identity and adds the flag.
         */
        public static PhotoLocationPermissionIdentity create(PhotoItemIdentity photoItemIdentity, boolean keepLocationPrivate) {
            return PhotoLocationPermissionIdentity.create(photoItemIdentity.getAccountID(), photoItemIdentity.getPhotoID(), keepLocationPrivate);
        }
        
        public String toString() {
            return "PhotoLocationPermissionIdentity(accountID:" + getAccountID() + " photoID:" + getPhotoID() + " keepLocationPrivate:" + keepLocationPrivate() + ")"; 
        }

        public Uri createUri() {
            throw new NullPointerException();
        }
    }

    /**********************************************************************
     * PhotoContextIdentity
     **********************************************************************/    
    public static class PhotoContextIdentity extends PhotoItemIdentity {
        public static final String LOG_TAG ="PhotoContextIdentity";
        /**
         * Set to null by PhotoPhotoStreamContextIdentity; toString then prints the text null in
         * its place.
         */
        protected FolderItemIdentity mFolderItemIdentity; //could be null
        /**
         * How many neighbours to fetch after and before the photo. They are stored as given, with
         * no range check.
         */
        protected int mNextNum;
        protected int mPrevNum;
        
        /**
         * Protected, with no public factory here, so instances come from subclasses such as
         * PhotoPhotoStreamContextIdentity.
         */
        protected PhotoContextIdentity(long accountID, long photoID, FolderItemIdentity folderItemIdentity, int nextNum, int prevNum) {
            super(accountID, photoID);
            this.mFolderItemIdentity = folderItemIdentity;
            this.mNextNum = nextNum;
            this.mPrevNum = prevNum;
        }
        
        public FolderItemIdentity getFolderItemIdentity() {
            return mFolderItemIdentity;
        }
        
        public int getNextNum() {
            return this.mNextNum;
        }
        
        public int getPrevNum() {
            return this.mPrevNum;
        }
        
        public String toString() {
            // Includes the nested folder identity through its own toString when it is set.
            return "PhotoContextIdentity(accountID:" + mAccountID + " photoID:" + mPhotoID + " folderItemIdentity:" + getFolderItemIdentity() + " nextNum:" + getNextNum() + "  prevNum:" + getPrevNum() + ")";
        }
        
        public Uri createUri() {
            throw new NullPointerException();
        }
        
    }
    
    /**********************************************************************
     * PhotoPhotoStreamContextIdentity
     **********************************************************************/    
    public static class PhotoPhotoStreamContextIdentity extends PhotoContextIdentity {
        /**
         * Passes null as the folder identity, so this context is tied to no folder.
         */
        protected PhotoPhotoStreamContextIdentity(long accountID, long photoID, int nextNum, int prevNum) {
            super(accountID, photoID, null, nextNum, prevNum);
        }
        
        /**
         * Builds a context with no folder for the given photo and neighbour counts.
         */
        public static PhotoPhotoStreamContextIdentity create(long accountID, long photoID, int nextNum, int prevNum) {
            return new PhotoPhotoStreamContextIdentity(accountID, photoID, nextNum, prevNum);
        }
    }
    
    /**********************************************************************
     * PhotoCommentDirIdentity
     **********************************************************************/    
    public static class PhotoCommentDirIdentity extends PhotoItemIdentity {
        /**
         * Private, so instances come from create below and from the two subclass constructors in
         * this class.
         */
        private PhotoCommentDirIdentity(long accountID, long photoID) {
            super(accountID, photoID);
        }

        public static PhotoCommentDirIdentity create(long accountID, long photoID) {
            return new PhotoCommentDirIdentity(accountID, photoID);
        }
        
        public String toString() {
            return "PhotoCommentDirIdentity(accountID:" + mAccountID + " photoID:" + mPhotoID + ")";
        }
        
        public Uri createUri() {
            // Uses the photos segment rather than photosinfo: for account 12 and photo 345 the
            // path ends in accounts/12/photos/345/comments.
            return Uri.parse(String.format(
                    "content://com.yahoo.mobile.client.android.flickr.provider/accounts/%s/photos/%s/comments",
                    mAccountID,
                    mPhotoID));
        }
        
    }
    
    /**********************************************************************
     * PhotoCommentPageIdentity
     **********************************************************************/    
    public static class PhotoCommentPageIdentity extends PhotoCommentDirIdentity implements IPage  {
        /**
         * Page window for photo comments. These fields are not final, but this class has no
         * setters for them.
         */
        private int mPage;
        private int mPerPage;
        
        private PhotoCommentPageIdentity(long accountID, long photoID, int page, int perPage) {
            super(accountID, photoID);
            mPage = page;
            mPerPage = perPage;
        }
        
        public static PhotoCommentPageIdentity create(long accountID, long photoID, int page, int perPage) {
            return new PhotoCommentPageIdentity(accountID, photoID, page, perPage);
        }

        public int getPage() {
            return this.mPage;
        }
        
        public int getPerPage() {
            return this.mPerPage;
        }
        
        public String toString() {
            return "PhotoCommentPageIdentity(accountID:" + mAccountID + " photoID:" + mPhotoID + " mPage:" + getPage() + " mPerPage:" + getPerPage() + ")";
        }
        
        public Uri createUri() {
            // The comment path plus the page window; page 1 of 25 ends in
            // comments?page_no=1&per_page_num=25.
            return Uri.parse(String.format(
                    "content://com.yahoo.mobile.client.android.flickr.provider/accounts/%s/photos/%s/comments",
                    mAccountID,
                    mPhotoID)
                    + "?page_no=" + String.valueOf(mPage)
                    + "&per_page_num=" + String.valueOf(mPerPage));
        }
        
    }
    
    /**********************************************************************
     * PhotoCommentItemIdentity
     **********************************************************************/        
    public static class PhotoCommentItemIdentity extends PhotoCommentDirIdentity {
        /**
         * The comment key of one photo comment, read back through getCommentID.
         */
        private long mCommentID;
        
        private PhotoCommentItemIdentity(long accountID, long photoID, long commentID) {
            super(accountID, photoID);
            mCommentID = commentID;
        }
        
        public static PhotoCommentDirIdentity create(long accountID, long photoID) {
            return new PhotoCommentDirIdentity(accountID, photoID);
        }
        
        public long getCommentID() {
            return mCommentID;
        }
        
        public String toString() {
            return "PhotoCommentItemIdentity(accountID:" + mAccountID + " photoID:" + mPhotoID + "mCommentID" + getCommentID() + ")";
        }
        
        public Uri createUri() {
            throw new NullPointerException();
        }
    }

    /**********************************************************************
     * PhotoItemIdentity
     **********************************************************************/    
    public static class PhotoItemIdentity extends PhotoDirIdentity { 
        /**
         * Public tag that this class's notifyPhotoChildUriChange logs under;
         * PhotoReportAbuseIdentity's category lookup logs under it as well.
         */
        public static final String LOG_TAG = "PhotoItemIdentity";
        
        /**
         * The photo key. Being public, and settable through setPhotoID, it can change after
         * creation, and every later createUri, child URI and parcel write uses the current value.
         */
        public long mPhotoID;
          
        /**
         * The base for most photo-level identities here, from comments and contexts to share, post
         * and report actions.
         */
        protected PhotoItemIdentity(long accountID, long photoID) {
            super(accountID);
            mPhotoID = photoID;
        }
        
        /**
         * Builds a single photo identity from the raw account and photo IDs.
         */
        public static PhotoItemIdentity create(long accountID, long photoID) {
            return new PhotoItemIdentity(accountID, photoID);
        }
        
        /**
         * Copies the two keys into a new object with a fresh create time. The result is exactly a
         * PhotoItemIdentity even when a subclass is passed in.
         */
        public static PhotoItemIdentity create(PhotoItemIdentity photoItemIdentity) {
            return PhotoItemIdentity.create(photoItemIdentity.getAccountID(), photoItemIdentity.getPhotoID());
        }
        
        public long getPhotoID() {
            return mPhotoID;
        }
        /**
         * Retargets this identity to another photo without changing the account.
         */
        public void setPhotoID(long photoID) {
            mPhotoID = photoID;
        }        
        public String toString() {
            return "PhotoItemIdentity(accountID:" + mAccountID + " photoID:" + mPhotoID + ")"; 
        }

        @Override
        public Uri createUri() {
            // Builds accounts/{a}/photosinfo/{p}; for account 12 and photo 345 the path ends in
            // photosinfo/345.
            return Uri.parse(String.format(
                "content://com.yahoo.mobile.client.android.flickr.provider/accounts/%s/photosinfo/%s",
                mAccountID,
                mPhotoID));
        }
        
        /**
         * The child type's string form is joined onto the format pattern before formatting, so it
         * becomes the last segment of accounts/{a}/photos/{p}/{child}. Because it is part of the
         * pattern, any percent sign in it would be read by String.format as a format specifier.
         */
        public Uri createPhotoChildUri(DatabaseConstants.View_Photos.PhotoChildUriType photoChildUrlType) {
            Uri uri = Uri.parse(String.format(
                    "content://com.yahoo.mobile.client.android.flickr.provider/accounts/%s/photos/%s/" + photoChildUrlType,
                    mAccountID,
                    mPhotoID));
                return uri;
        }

        /**
         * Builds the child URI and notifies on it. Unlike notifyChange there is no null check
         * here, since createPhotoChildUri always builds a URI from its pattern.
         */
        public void notifyPhotoChildUriChange(Context context, DatabaseConstants.View_Photos.PhotoChildUriType photoChildUrlType) {
            Uri uri = createPhotoChildUri(photoChildUrlType);
            Log.v(LOG_TAG, "notifyPhotoChildUriChange uri:" + uri);
            context.getContentResolver().notifyChange(uri, null);
        }
        
        /**
         * Unparcels into exactly a PhotoItemIdentity by reading the account ID and then the photo
         * ID.
         */
        public static final Parcelable.Creator<PhotoItemIdentity> CREATOR
            = new Parcelable.Creator<PhotoItemIdentity>() {
            public PhotoItemIdentity createFromParcel(Parcel in) {
                return new PhotoItemIdentity(in);
            }

            public PhotoItemIdentity[] newArray(int size) {
                return new PhotoItemIdentity[size];
            }
        };

        @Override
        public void writeToParcel(Parcel out, int flags) {
            // The account ID is written by the parent chain first, then the photo ID.
            super.writeToParcel(out, flags);
            out.writeLong(mPhotoID);
        }
        
        /**
         * Reads the photo ID second, after the account ID has been read through PhotoDirIdentity.
         */
        private PhotoItemIdentity(Parcel in) {
            super(in);
            mPhotoID = in.readLong();
        }
    }
    
    /**********************************************************************
     * AddCommentIdentity
     **********************************************************************/    
    public static class AddCommentIdentity extends PhotoItemIdentity {
        
        /**
         * The comment to add. toString leaves it out and prints only the two keys.
         */
        public String mCommentText;
        
        protected AddCommentIdentity(long accountID, long photoID, String commentText) {
            super(accountID, photoID);
            mCommentText = commentText;
        }

        public static AddCommentIdentity create(long accountID, long photoID, String commentText) {
            return new AddCommentIdentity(accountID, photoID, commentText);
        }
        
        public String toString() {
            return "AddCommentIdentity(accountID:" + mAccountID + " photoID:" + mPhotoID + ")";
        }
        
        /**
         * Returns null, so notifyChange on this identity logs an error and notifies nothing.
         */
        public Uri createUri() {
            return null;
        }
    }

    /**********************************************************************
     * SendInviteIdentity
     **********************************************************************/    
    public static class SendInviteIdentity extends PeopleItemIdentity {
        /**
         * Recipient details and relationship flags for an invite; all are package-private and read
         * through the getters below.
         */
        String mToEmail;
        String mToName;
        boolean mIsFriend;
        boolean mIsFamily;
        
        protected SendInviteIdentity(long accountID, long peopleID, String toEmail, String toName, boolean isFriend, boolean isFamily) {
            super(accountID, peopleID);
            mToEmail = toEmail;
            mToName = toName;
            mIsFriend = isFriend;
            mIsFamily = isFamily;
        }

        /**
         * Fixes the people ID at 1, so the invite is tied to the account's own user and
         * isAccountItself returns true.
         */
        public static SendInviteIdentity create(long accountID, String toEmail, String toName, boolean isFriend, boolean isFamily) {
            return new SendInviteIdentity(accountID, 1L, toEmail, toName, isFriend, isFamily);
        }

        public String getToEmail() {
            return mToEmail;
        }
        
        public String getToName() {
            return mToName;
        }
        
        public boolean isFriend() {
            return mIsFriend;
        }
        public boolean isFamily() {
            return mIsFamily;
        }
        public String toString() {
            return "SendInventIdentity(accountID:" + mAccountID + ",peopleID:" + mPeopleID + " toEmail:" + mToEmail + " mToName:" + mToName + " mIsFriend:" + mIsFriend + " mIsFamily:" + mIsFamily + ")";
        }
        
        /**
         * Returns null, so notifyChange logs an error instead of notifying.
         */
        public Uri createUri() {
            return null;
        }
    }
    
    /**********************************************************************
     * AlsoInDirIdentity
     **********************************************************************/    
    // It doesn't use FolderItemIdentity.
    public static class AlsoInDirIdentity extends PhotoItemIdentity {
        /**
         * Its own folder type field, separate from FolderDirIdentity's, since this class sits
         * under the photo branch. It is not written to the parcel.
         */
        protected int mFolderType;
        
        /**
         * Holds the folder type alongside one photo's keys, to name which folders of that type
         * hold the photo.
         */
        protected AlsoInDirIdentity(long accountID, long photoID, int folderType) {
            super(accountID, photoID);
            mFolderType = folderType;
        }
        
        public static AlsoInDirIdentity create(long accountID, long photoID, int folderType) {
            return new AlsoInDirIdentity(accountID, photoID, folderType);
        }

        public int getFolderType() {
            return mFolderType;
        }
        public String toString() {
            return "AlsoInIdentity(accountID:" + mAccountID + ", " + mPhotoID + ", " + mFolderType + ")"; 
        }
        
        public Uri createUri() {
            // Builds accounts/{a}/photos/{p}/alsoin/{t}; for photo 345 and type 4 the path ends in
            // photos/345/alsoin/4.
            return Uri.parse(String.format(
                    "content://com.yahoo.mobile.client.android.flickr.provider/accounts/%s/photos/%s/alsoin/%s",
                    getAccountID(),
                    getPhotoID(),
                    getFolderType()));
        }
    }
    
    /**********************************************************************
     * AlsoInPageIdentity
     **********************************************************************/    
    // It doesn't use FolderItemIdentity.
    public static class AlsoInPageIdentity extends AlsoInDirIdentity implements IPage {
        /**
         * Package-private page window, also exposed through IPage.
         */
        int mPage;
        int mPerPage;
        
        protected AlsoInPageIdentity(long accountID, long photoID, int folderType, int page, int perPage) {
            super(accountID, photoID, folderType);
            mPage = page;
            mPerPage = perPage;
        }
        
        public static AlsoInPageIdentity create(long accountID, long photoID, int folderType, int page, int perPage) {
            return new AlsoInPageIdentity(accountID, photoID, folderType, page, perPage);
        }

        @Override
        public int getPage() {
            return this.mPage;
        }
        
        @Override
        public int getPerPage() {
            return this.mPerPage;
        }
        
        public String toString() {
            return "AlsoInPageIdentity(accountID:" + mAccountID + ", " + mPhotoID + ", " + mFolderType + ", " + mPage + ", mPerPage)"; 
        }

        public Uri createUri() {
            // The alsoin path plus the page window, for example
            // alsoin/4?page_no=1&per_page_num=10.
            return Uri.parse(String.format(
                    "content://com.yahoo.mobile.client.android.flickr.provider/accounts/%s/photos/%s/alsoin/%s",
                    mAccountID,
                    mPhotoID,
                    mFolderType)
                    + "?page_no=" + String.valueOf(mPage)
                    + "&per_page_num=" + String.valueOf(mPerPage));
        }
    }
    
    /**********************************************************************
     * RecentActivityDirIdentity
     **********************************************************************/    
    public static class RecentActivityDirIdentity extends AccountItemIdentity {
        /**
         * Names the recent activity list of one account; it has only the account key.
         */
        protected RecentActivityDirIdentity(long accountID) {
            super(accountID);
        }
        
        public static RecentActivityDirIdentity create(long accountID) {
            return new RecentActivityDirIdentity(accountID);
        }
        
        public String toString() {
            return "RecentActivityIdentity(accountID:" + mAccountID + ")";
        }

        public Uri createUri() {
            // Builds accounts/{a}/recent, for example accounts/12/recent.
            return Uri.parse(String.format(
                "content://com.yahoo.mobile.client.android.flickr.provider/accounts/%s/recent",
                mAccountID));
        }
    }
    
    /**********************************************************************
     * RecentActivityPageIdentity
     **********************************************************************/    
    public static class RecentActivityPageIdentity extends RecentActivityDirIdentity implements IPage {
        /**
         * Public, final page window for recent activity.
         */
        public final int mPage;
        public final int mPerPage;
        
        protected RecentActivityPageIdentity(long accountID, int page, int perPage) {
            super(accountID);
            mPage = page;
            mPerPage = perPage;
        }
        
        public static RecentActivityPageIdentity create(long accountID, int page, int perPage) {
            return new RecentActivityPageIdentity(accountID, page, perPage);
        }
        
        public String toString() {
            return "RecentActivityPageIdentity(accountID:" + mAccountID + " page:" + mPage + " perPage:" + mPerPage + ")";
        }
        
        public Uri createUri() {
            // The recent path plus the page window; page 3 of 20 ends in
            // recent?page_no=3&per_page_num=20.
            return Uri.parse(String.format(
                    "content://com.yahoo.mobile.client.android.flickr.provider/accounts/%s/recent",
                    mAccountID)
                    + "?page_no=" + String.valueOf(mPage)
                    + "&per_page_num=" + String.valueOf(mPerPage));
        }

        @Override
        public int getPage() {
            return this.mPage;
        }

        @Override
        public int getPerPage() {
            return this.mPerPage;
        }
    }

    /**********************************************************************
     * ContactActivityDirIdentity
     **********************************************************************/    
    public static class ContactActivityDirIdentity extends AccountItemIdentity {
        /**
         * Names the contact activity list of one account; it has only the account key.
         */
        protected ContactActivityDirIdentity(long accountID) {
            super(accountID);
        }
        
        public static ContactActivityDirIdentity create(long accountID) {
            return new ContactActivityDirIdentity(accountID);
        }
        
        public String toString() {
            return "ContactActivityDirIdentity(accountID:" + mAccountID + ")";
        }
        
        public Uri createUri() {
            // Builds accounts/{a}/contact_activities, for example accounts/12/contact_activities.
            return Uri.parse(String.format(
                "content://com.yahoo.mobile.client.android.flickr.provider/accounts/%s/contact_activities",
                mAccountID));
        }
    }
    
    /**********************************************************************
     * PhotoReportAbuse
     **********************************************************************/    
    public static class PhotoReportAbuseIdentity extends PhotoItemIdentity { 
        /**
         * Each category carries the lower-case string returned by getValue, kept in the constant
         * itself.
         */
        public enum AbuseCategoryType {
            ABUSE_TOS("abuse_tos"), 
            ABUSE_OTHER("abuse_other");
            
            String mValue;
            
            private AbuseCategoryType(String value) {
                mValue = value;
            }
            
            public String getValue() {
                return mValue;
            }
            
            /**
             * Maps a radio button ID from the report screen to a category. The result starts as
             * ABUSE_OTHER, so the other-concerns branch leaves it unchanged, and any unknown ID
             * logs an error and also returns ABUSE_OTHER.
             */
            public static AbuseCategoryType fromReportAbuseRadioId(int radioId) {
                AbuseCategoryType category = AbuseCategoryType.ABUSE_OTHER;
                if (radioId == R.id.report_abuse_option_violate) {
                    category = ABUSE_TOS;
                } else if (radioId == R.id.report_abuse_option_other_concerns) {
                    category = ABUSE_OTHER;
                } else {
                    Log.e(PhotoItemIdentity.LOG_TAG, "fromReportAbuseRadioId(): radioId is incorrect");
                }
                return category;
            }
        }
        /**
         * Category, title and body of one abuse report about a photo; each is stored as given and
         * may be null.
         */
        private AbuseCategoryType mCategoryType;
        private String mTitle;
        private String mBody;
          
        protected PhotoReportAbuseIdentity(long accountID, long photoID, AbuseCategoryType categoryType, String title, String body) {
            super(accountID, photoID);
            mCategoryType = categoryType;
            mTitle = title;
            mBody = body;
        }
        
        public static PhotoReportAbuseIdentity create(long accountID, long photoID, AbuseCategoryType categoryType, String title, String body) {
            return new PhotoReportAbuseIdentity(accountID, photoID, categoryType, title, body);
        }
        
        public AbuseCategoryType getCategoryType() {
            return mCategoryType;
        }
        
        public String getTitle() {
            return mTitle;
        }
        
        public String getBody() {
            return mBody;
        }
        
        public String toString() {
            // Prints the category through the enum's toString, which gives the constant name
            // rather than its getValue string.
            return "PhotoReportAbuse(accountID:" + getAccountID() + ",photoID:" + getPhotoID() + "catogery:" + getCategoryType() + " title:" + getTitle() + " body:" + getBody();
        }

        @Override
        public Uri createUri() {
            throw new NullPointerException();
        }
    }
    /**********************************************************************
     * FindLocationIdentity
     **********************************************************************/    
    public static class FindLocationIdentity extends AccountItemIdentity { 
        /**
         * Coordinates to look up, held as doubles with only the account key; no photo or person is
         * involved.
         */
        private double mLatitude;
        private double mLongitude;
          
        protected FindLocationIdentity(long accountID, double latitude, double longitude) {
            super(accountID);
            mLatitude = latitude;
            mLongitude = longitude;
        }
        
        public static FindLocationIdentity create(long accountID, double latitude, double longitude) {
            return new FindLocationIdentity(accountID, latitude, longitude);
        }
        
        public double getLatitude() {
            return mLatitude;
        }
        
        public double getLongitude() {
            return mLongitude;
        }
        
        public String toString() {
            return "FindLocationIdentity(accountID:" + getAccountID() + " mLatitude:" + mLatitude + " mLongitude:" + mLongitude + ")"; 
        }

        @Override
        public Uri createUri() {
            throw new NullPointerException();
        }
    }
    /**********************************************************************
     * EditContactIdentity
     **********************************************************************/    
    public static class EditContactIdentity extends PeopleItemIdentity { 
        /**
         * The new friend and family flags for the person named by the inherited keys.
         */
        private boolean mIsFriend;
        private boolean mIsFamily;
          
        /**
         * Holds one edit of a contact's relationship, keyed by account and person.
         */
        protected EditContactIdentity(long accountID, long peopleID, boolean isFriend, boolean isFamily) {
            super(accountID, peopleID);
            mIsFriend = isFriend;
            mIsFamily = isFamily;
        }
        public static EditContactIdentity create(long accountID, long peopleID, boolean isFriend, boolean isFamily) {
            return new EditContactIdentity(accountID, peopleID, isFriend, isFamily);
        }
        
        public boolean isFriend() {
            return mIsFriend;
        }
        
        public boolean isFamily() {
            return mIsFamily;
        }
        
        public String toString() {
            return "EditContactIdentity(accountID:" + getAccountID() + ",peopleID:" + getPeopleID() + " isFriend:" + isFriend() + " isFamily:" + isFamily() + ")"; 
        }

        @Override
        public Uri createUri() {
            throw new NullPointerException();
        }
    }
    /**********************************************************************
     * PhotoCanShareTypeIdentity
     **********************************************************************/    
    public static class PhotoCanShareTypeIdentity extends PeopleItemIdentity { 
        /**
         * Three sharing flags stored as given, with no rule linking them to one another.
         */
        boolean mIsPublic;
        boolean mIsFriend;
        boolean mIsFamily;
        
        /**
         * Fixes the people ID at 1, so the flags always belong to the account's own user.
         */
        protected PhotoCanShareTypeIdentity(long accountID, boolean isPublic, boolean isFriend, boolean isFamily) {
            super(accountID, 1L);
            mIsPublic = isPublic;
            mIsFriend = isFriend;
            mIsFamily = isFamily;
        }
        
        public static PhotoCanShareTypeIdentity create(long accountID, boolean isPublic, boolean isFriend, boolean isFamily) {
            return new PhotoCanShareTypeIdentity(accountID, isPublic, isFriend, isFamily);
        }
        
        public boolean isPublic() {
            return mIsPublic;
        }
        
        public boolean isFriend() {
            return mIsFriend;
        }
        
        public boolean isFamily() {
            return mIsFamily;
        }
        
        public String toString() {
            return "PhotoCanShareTypeIdentity(accountID:" + mAccountID + " peopleID:" + getPeopleID() + "  isPublic:" + isPublic() + "  isFriend:" + isFriend() + " isFamily:" + isFamily() + ")";
        }

        @Override
        public Uri createUri() {
            throw new NullPointerException();
        }
    }
    
    
    /**********************************************************************
     * FolderPostIdentity
     **********************************************************************/    
    public static class FolderPostIdentity extends FolderItemIdentity { 
        /**
         * Everything one folder post needs: text, an optional password, the target sharing account
         * and three flags. All of it is package-private and read through getters.
         */
        String mTitle;
        String mMessage;
        String mPassword;
        SharingTask.ShareServiceAccount mShareServiceAccount;
        boolean mNeedFriendPass;
        boolean mNeedFamilyPass;
        boolean mNeedPrivatePass;
        
        /**
         * Stores all values as given, without null or consistency checks.
         */
        protected FolderPostIdentity(long accountID, long peopleID, int folderType, long folderID, String title, String message, String password, SharingTask.ShareServiceAccount shareServiceAccount, boolean needFriendPass, boolean needFamilyPass, boolean needPrivatePass) {
            super(accountID, peopleID, folderType, folderID);
            mTitle = title;
            mMessage = message;
            mPassword = password;
            mShareServiceAccount = shareServiceAccount;
            mNeedFriendPass = needFriendPass;
            mNeedFamilyPass = needFamilyPass;
            mNeedPrivatePass = needPrivatePass;
        }
        
        public static FolderPostIdentity create(long accountID, long peopleID, int folderType, long folderID, String title, String message, String password, SharingTask.ShareServiceAccount shareServiceAccount, boolean needFriendPass, boolean needFamilyPass, boolean needPrivatePass) {
            return new FolderPostIdentity(accountID, peopleID, folderType, folderID, title, message, password, shareServiceAccount, needFriendPass, needFamilyPass, needPrivatePass);
        }
        
        public String getTitle() {
            return mTitle;
        }

        public String getMessage() {
            return mMessage;
        }

        public String getPassword() {
            return mPassword;
        }

        public boolean isNeedFriendPass() {
            return mNeedFriendPass;
        }

        public boolean isNeedFamilyPass() {
            return mNeedFamilyPass;
        }
        
        public boolean isNeedPrivatePass() {
            return mNeedPrivatePass;
        }

        public SharingTask.ShareServiceAccount getShareServiceAccount() {
            return mShareServiceAccount;
        }

        public String toString() {
            // Only states whether a password is set, so logs that print this object do not show
            // it.
            return "PhotoPostIdentity(accountID:" + mAccountID + " peopleID:" + mPeopleID + " folderType:" + getFolderType() + " folderID:" + getFolderID() + " title:" + mTitle + " message:" + mMessage + " hasPassword:" + (mPassword != null) + " shareServiceAccount:" + mShareServiceAccount + " needFriendPass:" + mNeedFriendPass + " needFamilyPass:" + mNeedFamilyPass + " needPrivatePass:" + mNeedPrivatePass + ")";
        }
        
        @Override
        public Uri createUri() {
            throw new NullPointerException();
        }
    }
    
    /**********************************************************************
     * PhotoPostIdentity
     **********************************************************************/    
    public static class PhotoPostIdentity extends PhotoItemIdentity { 
        /**
         * The text, optional password and target sharing account for posting one photo.
         */
        String mTitle;
        String mMessage;
        String mPassword;
        SharingTask.ShareServiceAccount mShareServiceAccount;
        
        /**
         * Stores the values unchecked on top of the account and photo keys.
         */
        protected PhotoPostIdentity(long accountID, long photoID, String title, String message, String password, SharingTask.ShareServiceAccount shareServiceAccount) {
            super(accountID, photoID);
            mTitle = title;
            mMessage = message;
            mPassword = password;
            mShareServiceAccount = shareServiceAccount;
        }
        
        public static PhotoPostIdentity create(long accountID, long photoID, String title, String message, String password, SharingTask.ShareServiceAccount shareServiceAccount) {
            return new PhotoPostIdentity(accountID, photoID, title, message, password, shareServiceAccount);
        }
        
        public String getTitle() {
            return mTitle;
        }

        public String getMessage() {
            return mMessage;
        }

        public String getPassword() {
            return mPassword;
        }

        public SharingTask.ShareServiceAccount getShareServiceAccount() {
            return mShareServiceAccount;
        }

        public String toString() {
            // Only states whether a password is set, so logs that print this object do not show
            // it.
            return "PhotoPostIdentity(accountID:" + mAccountID + " photoID:" + mPhotoID + " title:" + mTitle + " message:" + mMessage + " hasPassword:" + (mPassword != null) + " shareServiceAccount:" + mShareServiceAccount + ")";
        }
        
        @Override
        public Uri createUri() {
            throw new NullPointerException();
        }
    }
    
    /**********************************************************************
     * PhotoShareIdentity
     **********************************************************************/    
    public static class PhotoShareIdentity extends PhotoItemIdentity { 
        /**
         * Recipients come either as a list or as a ready-made string. The factories set one of the
         * two and leave the other null.
         */
        List<String> mToEmailList;
        String mEmailListStr;
        String mPersonalMessage;
        
        /**
         * Stores the list reference as given, so later changes to the caller's list show in
         * getEmailListString.
         */
        protected PhotoShareIdentity(long accountID, long photoID, List<String> toEmailList, String emailListStr, String personalMessage) {
            super(accountID, photoID);
            mToEmailList = toEmailList;
            mEmailListStr = emailListStr;
            mPersonalMessage = personalMessage;
        }
        
        
        /**
         * List form: the ready-made string stays null, so getEmailListString joins the list.
         */
        public static PhotoShareIdentity create(long accountID, long photoID, List<String> toEmailList, String personalMessage) {
            return new PhotoShareIdentity(accountID, photoID, toEmailList, null, personalMessage);
        }
        
        /**
         * String form: the list stays null, so getEmailListString returns this string unchanged.
         */
        public static PhotoShareIdentity create(long accountID, long photoID, String emailListStr, String personalMessage) {
            return new PhotoShareIdentity(accountID, photoID, null, emailListStr, personalMessage);
        }
        
        /**
         * Takes the account and photo keys from any photo identity and uses the list form.
         */
        public static PhotoShareIdentity create(PhotoItemIdentity photoItemIdentity, List<String> toEmailList, String personalMessage) {
            return PhotoShareIdentity.create(photoItemIdentity.getAccountID(), photoItemIdentity.getPhotoID(), toEmailList, personalMessage);
        }
        
        /**
         * A set string wins over the list. Otherwise list entries are joined with commas and no
         * spaces, so entries p, q and r give p,q,r. An empty list, or both fields null, gives the
         * empty string.
         */
        public String getEmailListString() {
            String emailListStr = "";
            if(mEmailListStr != null) {
                emailListStr = mEmailListStr;
            } else if(mToEmailList != null) {
                int num = mToEmailList.size();
                for(int i = 0; i < num; i++) {
                    if(i != 0) {
                        emailListStr += ",";
                    }
                    emailListStr += mToEmailList.get(i);
                }
            }
            return emailListStr;
        }
        public String getPersonalMessage() {
            return mPersonalMessage;
        }
        
        public String toString() {
            // Prints the recipients through getEmailListString, so the output is the same joined
            // form whichever way they were given.
            return "PhotoShareIdentity(accountID:" + mAccountID + " photoID:" + mPhotoID + "  emailList:" + getEmailListString() + "  personalMessage:" + mPersonalMessage + ")";
        }
        
        @Override
        public Uri createUri() {
            throw new NullPointerException();
        }
    }
    
    /**********************************************************************
     * ConnectServiceIdentity
     **********************************************************************/    
    public static class ConnectServiceIdentity extends AccountItemIdentity {
        private static final String LOG_TAG  =   "ConnectServiceIdentity";
        /**
         * Service type and callback URL for linking an external service to the account; both are
         * stored as given.
         */
        protected int mServiceTypeID;
        protected String mCallbackUrl;
        
        protected ConnectServiceIdentity(long accountID, int serviceTypeID, String callbackUrl) {
            super(accountID);
            this.mServiceTypeID = serviceTypeID;
            this.mCallbackUrl = callbackUrl;
        }

        public static ConnectServiceIdentity create(long accountID, int serviceTypeID, String callbackUrl) {
            return new ConnectServiceIdentity(accountID, serviceTypeID, callbackUrl);
        }
        /**
         * Returns the service type ID stored by the constructor.
         */
        public int getServiteTypeID() {
            return this.mServiceTypeID;
        }

        public String getCallbackUrl() {
            return this.mCallbackUrl;
        }
        
        public String toString() {
            // Prints the callback URL in full, next to the account and service type.
            return "ConnectServiceIdentity(accountID:" + this.getAccountID() + "  serviceTypeID:" + getServiteTypeID() + " callbackUrl:" + getCallbackUrl() + ")";
        }

        public Uri createUri() {
            throw new NullPointerException();
        }
    }
 
}
