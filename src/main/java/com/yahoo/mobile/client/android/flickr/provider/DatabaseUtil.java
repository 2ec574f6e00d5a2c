/*
 * Builds SQL selection strings and table names for the provider and turns URI path segments into
 * DatabaseIdentity objects. Selection helpers join clauses with AND, page rows through a sequence
 * column, and match or exclude lists of ids; several return null to mean no restriction. Path
 * getters read fixed segment positions and the identity builders combine them, so each builder
 * expects a path long enough for its deepest index. The two buddy-icon helpers share one test on
 * the farm value.
 */
package com.yahoo.mobile.client.android.flickr.provider;

import android.provider.BaseColumns;
import android.util.Log;

import com.yahoo.mobile.client.android.flickr.provider.util.IPage;

import java.util.Collection;
import java.util.List;

public class DatabaseUtil {

	private static final String LOG_TAG = "DatabaseUtil";
	
	public static boolean isBlankString(String string){
		// Whitespace-only strings count as blank, because the text is trimmed before its length is
		// checked.
		return (string == null || string.trim().length() == 0);
	}
	
	public static boolean isNullSelection(String selection)
	{
		return isBlankString(selection);
	}
	
	public static boolean compareTwoString(String s1, String s2){
		
		// Two nulls compare equal, and a null against a non-null is unequal without calling
		// equals.
		if(s1 == null)
		{
			return (s2 == null);
		}
		
		return s1.equals(s2);
	}
	
	public static String joinTwoSelections(String s1, String s2)
	{
		// A blank side is dropped and the other is returned as is, so two blank inputs return s2
		// unchanged, which may be null or whitespace.
		if(isNullSelection(s1))
		{
			return s2;
		}
		if(isNullSelection(s2))
		{
			return s1;
		}
		
		// Each side is wrapped in parentheses so an OR inside it keeps its meaning; for example,
		// a=1 OR b=2 with c=3 gives (a=1 OR b=2) AND (c=3).
		StringBuilder sb = new StringBuilder();
		sb.append("(");
		sb.append(s1);
		sb.append(") AND (");
		sb.append(s2);
		sb.append(")");
		
		return sb.toString();
	}
	
	public static String joinThreeSelections(String s1, String s2, String s3)
	{
		// A blank selection falls back to joinTwoSelections with the other two, which in turn
		// drops any further blank.
		if(isNullSelection(s1))
		{
			return joinTwoSelections(s2, s3);
		}
		if(isNullSelection(s2))
		{
			return joinTwoSelections(s1, s3);
		}
		if(isNullSelection(s3))
		{
			return joinTwoSelections(s1, s2);
		}
		
		StringBuilder sb = new StringBuilder();
		sb.append("(");
		sb.append(s1);
		sb.append(") AND (");
		sb.append(s2);
		sb.append(") AND (");
		sb.append(s3);
		sb.append(")");
		
		return sb.toString();
	}
	
	public static String createRangeSelection(int page, int perPage)
	{
		// a page size of 2000 selects everything, so no range is applied
		if(perPage == 2000)
		{
			return null;
		}
		
		// Pages start at 1 and cover a half-open sequence range; for example, page 3 with 20 per
		// page gives sequence>=40 AND sequence<60.
		final int minNumber = (page - 1) * perPage;
		final int maxNumber = page * perPage;
		
		String selection = "sequence" + ">=" + minNumber
				 + " AND " + "sequence" +  "<" + maxNumber;
		
		return selection;
	}
	
	/**
	 * Produces the same range as the int version, taken from the IPage, with no special case for a
	 * page size of 2000.
	 */
	public static String createRangeSelection(IPage page)
	{
		final int pageNumber = page.getPage();
		final int numberPerPage = page.getPerPage();
		final int minNumber = (pageNumber - 1) * numberPerPage;
		final int maxNumber = pageNumber * numberPerPage;

		String selection = "sequence" + ">=" + minNumber + " AND "
						+ "sequence" + "<" + maxNumber;

		return selection;
	}
	
	public static String createRangeSelection(Object identity)
	{
		String selection;
		// Anything that is not an IPage, null included, gives a null selection.
		if (identity instanceof IPage) 
		{
			selection = createRangeSelection((IPage)identity);
		} 
		else
		{
			selection = null;
		}
		  
		return selection;
	}
	
	public static String createOtherTableName(String prefix, long accountID)
	{
		// Builds a per-account table name from the prefix, an underscore and the id; for example,
		// photo_common with 2 gives photo_common_2.
		return prefix + "_" + accountID;
	}
	public static String createOtherTableName(String prefix, DatabaseIdentity.AccountItemIdentity identity)
	{
		final long accountID = identity.getAccountID();
		return createOtherTableName(prefix, accountID);
	}
	
	/**
	 * Reads the URI path by position: segment 1 holds the account id, segment 3 the people or
	 * photo id, segment 5 the folder type, segment 7 the folder id and segment 9 the relation id.
	 */
	public static long getAccountIDFromPath(List<String> paths)
	{
		String str = paths.get(1);
		// A null segment is only logged; Long.parseLong then throws NumberFormatException, as it
		// does for any non-numeric text.
		if(str == null)
		{
			Log.e(LOG_TAG , "getAccountIDFromPath: accountID does not exists");
		}
		return Long.parseLong(str);
	}
	
	public static long getPeopleIDFromPath(List<String> paths)
	{
		String str = paths.get(3);
		if(str == null)
		{
			Log.e(LOG_TAG , "getPeopleIDFromPath: peopleID does not exists");
		}
		return Long.parseLong(str);
	}
	
	public static int getFolderTypeFromPath(List<String> paths){
		String str = paths.get(5);
		if(str == null)
		{
			Log.e(LOG_TAG , "getFolderTypeFromPath: folder type does not exists");
		}
		return Integer.parseInt(str);
	}
	
	public static long getFolderIDFromPath(List<String> paths){
		String str = paths.get(7);
		if(str == null)
		{
			Log.e(LOG_TAG , "getFolderIDFromPath: folder ID does not exists");
		}
		return Long.parseLong(str);
	}

	public static long getRelationIDFromPath(List<String> paths){
		String str = paths.get(9);
		if(str == null)
		{
			Log.e(LOG_TAG , "getFolderIDFromPath: folder ID does not exists");
		}
		return Long.parseLong(str);
	}
	
	public static long getPhotoIDFromPath(List<String> paths)
	{
		String str = paths.get(3);
		if(str == null)
		{
			Log.e(LOG_TAG , "getPhotoIDFromPath: photo ID does not exists");
		}
		return Long.parseLong(str);
	}
	
	public static int getAlsoInFolderTypeFromPath(List<String> paths)
	{
		String str = paths.get(5);
		if(str == null)
		{
			Log.e(LOG_TAG , "getPhotoIDFromPath: photo ID does not exists");
		}
		return Integer.parseInt(str);
	}
	
	public static DatabaseIdentity.AccountItemIdentity getAccountItemIdentity(List<String> paths)
	{
		final long accountID = getAccountIDFromPath(paths);
		return DatabaseIdentity.AccountItemIdentity.create(accountID);
	}
	
	public static DatabaseIdentity.PeopleItemIdentity getPeopleItemIdentityFromPath(List<String> paths){
		final long accountID = getAccountIDFromPath(paths);
		final long peopleID = getPeopleIDFromPath(paths);

		return DatabaseIdentity.PeopleItemIdentity.create(accountID, peopleID);
	}
	
	/**
	 * Page-based identities take page and perPage from the caller rather than from the path.
	 */
	public static DatabaseIdentity.ContactPageIdentity getContactDirIdentity(List<String> paths, int page, int perPage){
		final long accountID = getAccountIDFromPath(paths);
		final long peoplleID = getPeopleIDFromPath(paths);
		
		return DatabaseIdentity.ContactPageIdentity.create(accountID, peoplleID, page, perPage);
	}
	
	public static DatabaseIdentity.FolderDirIdentity getFolderDirIdentity(List<String> paths){
		final long accountID = getAccountIDFromPath(paths);
		final long peoplleID = getPeopleIDFromPath(paths);
		final int folderType = getFolderTypeFromPath(paths);
		
		return DatabaseIdentity.FolderDirIdentity.create(accountID, peoplleID, folderType);
	}
	
	public static DatabaseIdentity.FolderPageIdentity getFolderPageIdentity(List<String> paths, int page, int perPage){
		final long accountID = getAccountIDFromPath(paths);
		final long peoplleID = getPeopleIDFromPath(paths);
		final int folderType = getFolderTypeFromPath(paths);

		return DatabaseIdentity.FolderPageIdentity.create(accountID, peoplleID, folderType, page, perPage);
	}
	
	public static DatabaseIdentity.FolderItemIdentity getFolderItemIdentity(List<String> paths){
		final long accountID = getAccountIDFromPath(paths);
		final long peoplleID = getPeopleIDFromPath(paths);
		final int folderType = getFolderTypeFromPath(paths);
		final long folderID = getFolderIDFromPath(paths);

		return DatabaseIdentity.FolderItemIdentity.create(accountID, peoplleID, folderType, folderID);
	}
	
	public static DatabaseIdentity.RelationDirIdentity getRelationDirIdentity(List<String> paths){
		final long accountID = getAccountIDFromPath(paths);
		final long peoplleID = getPeopleIDFromPath(paths);
		final int folderType = getFolderTypeFromPath(paths);
		final long folderID = getFolderIDFromPath(paths);

		return DatabaseIdentity.RelationDirIdentity.create(accountID, peoplleID, folderType, folderID);
	}
	
	public static DatabaseIdentity.RelationPageIdentity getPhotoPageIdentity(List<String> paths, int page, int perPage){
		final long accountID = getAccountIDFromPath(paths);
		final long peoplleID = getPeopleIDFromPath(paths);
		final int folderType = getFolderTypeFromPath(paths);
		final long folderID = getFolderIDFromPath(paths);

		return DatabaseIdentity.RelationPageIdentity.create(accountID, peoplleID, folderType, folderID, page, perPage);
	}
	
	/**
	 * Reads the deepest segment, index 9, so the path needs at least ten segments.
	 */
	public static DatabaseIdentity.RelationItemIdentity getRelationItemIdentity(List<String> paths){
		final long accountID = getAccountIDFromPath(paths);
		final long peoplleID = getPeopleIDFromPath(paths);
		final int folderType = getFolderTypeFromPath(paths);
		final long folderID = getFolderIDFromPath(paths);
		final long photoID = getRelationIDFromPath(paths);
		
		return DatabaseIdentity.RelationItemIdentity.create(accountID, peoplleID, folderType, folderID, photoID);
	}
	
	/**
	 * Photo-based identities read the photo id from segment 3, the same position that people-based
	 * identities use for the people id.
	 */
	public static DatabaseIdentity.PhotoItemIdentity getPhotoItemIdentity(List<String> paths)
	{
		final long accountID = getAccountIDFromPath(paths);
		final long photoID = getPhotoIDFromPath(paths);

		return DatabaseIdentity.PhotoItemIdentity.create(accountID, photoID);
	}
	
	public static DatabaseIdentity.FolderCommentDirIdentity getFolderCommentDirIdentity(List<String> paths){
		final long accountID = getAccountIDFromPath(paths);
		final long peoplleID = getPeopleIDFromPath(paths);
		final int folderType = getFolderTypeFromPath(paths);
		final long folderID = getFolderIDFromPath(paths);

		return DatabaseIdentity.FolderCommentDirIdentity.create(accountID, peoplleID, folderType, folderID);
	}
	
	public static DatabaseIdentity.PhotoCommentDirIdentity getPhotoCommentDirIdentity(List<String> paths)
	{
		final long accountID = getAccountIDFromPath(paths);
		final long photoID = getPhotoIDFromPath(paths);

		return DatabaseIdentity.PhotoCommentDirIdentity.create(accountID, photoID);
	}
	
	public static DatabaseIdentity.RecentActivityPageIdentity getRecentActivityPageIdentity(List<String> paths, int page, int numberPerPage)
	{
		final long accountID = getAccountIDFromPath(paths);
		
		return DatabaseIdentity.RecentActivityPageIdentity.create(accountID, page, numberPerPage);
	}
	
	/**
	 * Also-in identities take their folder type from segment 5 of a photo path.
	 */
	public static DatabaseIdentity.AlsoInDirIdentity getAlsoInDirIdentity(List<String> paths)
	{
		final long accountID = getAccountIDFromPath(paths);
		final long photoID = getPhotoIDFromPath(paths);
		final int folderType = getAlsoInFolderTypeFromPath(paths);
		
		return DatabaseIdentity.AlsoInDirIdentity.create(accountID, photoID, folderType);
	}
	
	public static DatabaseIdentity.AlsoInPageIdentity getAlsoInPageIdentity(List<String> paths, int page, int perPage)
	{
		final long accountID = getAccountIDFromPath(paths);
		final long photoID = getPhotoIDFromPath(paths);
		final int folderType = getAlsoInFolderTypeFromPath(paths);
		
		return DatabaseIdentity.AlsoInPageIdentity.create(accountID, photoID, folderType, page, perPage);
	}
	
	public static DatabaseIdentity.ContactActivityDirIdentity getContactActivityDirIdentity(List<String> paths)
	{
		final long accountID = getAccountIDFromPath(paths);
		
		return DatabaseIdentity.ContactActivityDirIdentity.create(accountID);
	}
	
	public static String getBuddyIcon(String nsid, String iconserver, String iconfarm) 
	{
		String url;
		// A null or "0" farm selects the fixed default icon URL; otherwise the URL is built from
		// the farm, server and nsid.
		if (iconfarm == null || iconfarm.equals("0")) {
			url = "http://www.flickr.com/images/buddyicon.jpg";
		} else {
			url = "http://farm" + iconfarm + ".static.flickr.com/" + iconserver + "/buddyicons/" + nsid + ".jpg";
		}		

		return url;
	}
	
	public static boolean usePredefinedBuddyIcon(String iconserver, String iconfarm)
	{
		// Uses the same null-or-"0" farm test as getBuddyIcon, so it returns true exactly when
		// that method returns the default URL.
		if (iconfarm == null || iconfarm.equals("0")) {
			return true;
		}
		return false;
	}
	
	public static String createSelectionFromSIDList(Collection<String> sidList)
	{
		StringBuilder sb = new StringBuilder();
		
		boolean isFirst = true;
		// Each sid becomes a quoted equality test joined with or; for example, a and b give sid =
		// 'a' or sid = 'b'.
		for(String sid : sidList)
		{
			if(!isFirst)
			{
				sb.append(" or ");
			}
			else
			{
				isFirst = false;
			}
			
			sb.append("sid");
			sb.append(" = ");
			sb.append("'");
			// quotes are doubled so the value cannot end the SQL literal
			sb.append(sid == null ? null : sid.replace("'", "''"));
			sb.append("'");
		}
		
		String result = sb.toString();
		// An empty collection leaves the builder empty, and that is reported as null rather than
		// as an empty clause.
		if(result.equals(""))
		{
			result = null;
		}
		
		return result;
	}
	
	public static String createIDSelection(final long id) {		
		// Builds a test on the standard _id column; for example, id 5 gives _id = 5.
		return BaseColumns._ID + " = " + id;
	}
	
	public static String createOwnerIDListSelection(final List<Long> ownerIDList)
	{
		// Produces not-equal tests on owner_id that exclude the listed ids.
		return createSelectionFromIDListSelection("owner_id", ownerIDList);
	}
	
	public static String createPeopleIDListSelection(final List<Long> ownerIDList)
	{
		// Builds the same exclusion as above, but on the _id column.
		return createSelectionFromIDListSelection(BaseColumns._ID, ownerIDList);
	}

	public static String createSelectionFromIDListSelection(String columnName, final List<Long> ownerIDList)
	{
		final int size = ownerIDList.size();
		// An empty list returns null, which joinTwoSelections and joinThreeSelections treat as a
		// blank selection to drop.
		if(size == 0)
		{
			return null;
		}
		
		String selection = "(";
		// Each id adds a not-equal test joined by AND, so [4, 9] on owner_id gives (owner_id != 4
		// AND owner_id != 9 ).
		for(int i = 0; i < size; i++)
		{
			selection += columnName + " != " + ownerIDList.get(i) + " ";
			
			if(i != size - 1)
			{
				selection += " AND ";
			}
		}
		selection += ")";
		
		return selection;
	}
}
