// Stand-in for the Aviary SDK's FeatherContentProvider (the Aviary "Feather" photo editor library,
// which no registry serves): the uris and row readers of the editor's session and action tables.
// No provider stands behind the authority here, so a query of these uris finds nothing.
package com.aviary.android.feather.library.providers;

import android.database.Cursor;
import android.net.Uri;

public final class FeatherContentProvider {

    static final String AUTHORITY = "com.aviary.android.feather.library.providers.FeatherContentProvider";

    private FeatherContentProvider() {
    }

    public static final class SessionsDbColumns {
        private SessionsDbColumns() {
        }

        public static Uri getContentUri(String sessionId) {
            return Uri.parse("content://" + AUTHORITY + "/sessions/" + Uri.encode(sessionId));
        }

        /** One editor session row. */
        public static final class Session {
            public String session;

            /** Reads the first row of the cursor; session stays null when there is none. */
            public static Session Create(Cursor cursor) {
                Session s = new Session();
                if (cursor != null && cursor.moveToFirst()) {
                    int column = cursor.getColumnIndex("session");
                    if (column >= 0) {
                        s.session = cursor.getString(column);
                    }
                }
                return s;
            }
        }
    }

    public static final class ActionsDbColumns {
        private ActionsDbColumns() {
        }

        public static Uri getContentUri(String sessionId) {
            return Uri.parse("content://" + AUTHORITY + "/actions/" + Uri.encode(sessionId));
        }

        /** One row of editor actions, kept as JSON for MoaHD.applyActions. */
        public static final class Action {
            private String actions;

            /** Reads the current row of the cursor. */
            public static Action Create(Cursor cursor) {
                Action a = new Action();
                int column = cursor.getColumnIndex("actions");
                if (column >= 0) {
                    a.actions = cursor.getString(column);
                }
                return a;
            }

            public String getActions() {
                return actions;
            }
        }
    }
}
