/*
 * An email contact picker that lists every contact email row on the device and returns the chosen
 * ones to the caller. The caller can preselect contacts through three parallel extras and can ask
 * for single-choice mode. Taps add or remove entries in selectedContacts, which is keyed by
 * contact id. When OK is tapped, that map is written back as the same three parallel arrays, in
 * insertion order.
 */
package com.yahoo.mobile.client.android.flickr.ui.misc;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.provider.ContactsContract.Contacts;
import android.provider.ContactsContract.Data;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CursorAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.yahoo.mobile.client.android.flickr.R;
import com.yahoo.mobile.client.android.flickr.ui.FlickrBaseActivity;
import com.yahoo.mobile.client.share.logging.Logger;

import java.util.Iterator;
import java.util.LinkedHashMap;

public class PhoneContactListActivity extends FlickrBaseActivity implements AdapterView.OnItemClickListener {
    
    private ListView listView;
    private CursorAdapter adapter;
    private TextView countView;
    
    /**
     * When true, at most one contact stays selected and the count label shows a prompt instead of
     * a number.
     */
    boolean singleChoice = false;
    /**
     * Insertion-ordered map, so the arrays returned by onOkButtonTapped keep the order in which
     * contacts were picked or preselected.
     */
    LinkedHashMap<Long, ContactEntry> selectedContacts;
    
    Cursor cursor;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);        
        
        this.setContentView(R.layout.share_contact_list);
        
        Intent parent = this.getIntent();
        this.singleChoice = parent.getBooleanExtra("single_choice", false);
        selectedContacts = new LinkedHashMap<Long, ContactEntry>();
        
        long []contactIDs = parent.getLongArrayExtra("contact_ID");
        String []contactNames = parent.getStringArrayExtra("contact_name");
        String []contactEmails = parent.getStringArrayExtra("contact_email");
        // Preselection is used only when all three arrays are present and the same length;
        // otherwise the activity starts with nothing selected.
        if (contactIDs != null && contactNames != null && contactEmails != null
                && contactIDs.length == contactNames.length && contactIDs.length == contactEmails.length) {
            for (int i = 0; i < contactIDs.length; i++) {
                ContactEntry entry = new ContactEntry();
                entry.contactId = contactIDs[i];
                entry.name = contactNames[i];
                entry.email = contactEmails[i];
                
                selectedContacts.put(contactIDs[i], entry);
            }
        }
        
        countView = (TextView)this.findViewById(R.id.share_contact_list_count);
        if(this.singleChoice){
        	countView.setText(R.string.invite_contact_select_people);
        }
        
        this.listView = (ListView)this.findViewById(android.R.id.list);        
        this.listView.setOnItemClickListener(this);

        // Get all e-mail rows from the contacts data table
        ContentResolver cr = this.getContentResolver();
        // Returns one row per email address, so a contact with two addresses appears twice, sorted
        // by display name case-insensitively.
        cursor = cr.query(
                Data.CONTENT_URI,
                new String[] {
                    Data._ID, Contacts.DISPLAY_NAME, ContactsContract.CommonDataKinds.Email.DATA
                },
                ContactsContract.CommonDataKinds.Email.MIMETYPE + " = '" + ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE + "'",
                null,
                Contacts.DISPLAY_NAME + " COLLATE NOCASE ASC");

        this.adapter = new ContactCursorAdapter(this, this, cursor, false);
        assert(this.adapter != null && this.listView != null);
        this.listView.setAdapter(this.adapter);
        this.listView.setEmptyView(this.findViewById(R.id.empty));
        
        if(!this.singleChoice){
            this.updateCountLabel();
        }
    }
    
    /**
     * Finishes without calling setResult, so the caller receives RESULT_CANCELED.
     */
    public void onCancelButtonTapped(View sender) {
        
        this.finish();
    }
    
    /**
     * With a selection, returns RESULT_OK and the arrays "contact_ID", "contact_name" and
     * "contact_email", index-aligned. With nothing selected, it returns result code 1 and no data.
     */
    public void onOkButtonTapped(View sender) {
        
        int count = selectedContacts.size();
        if (count > 0) {
            
            Intent data = new Intent();
            Bundle bundle = new Bundle();
            Iterator<ContactEntry> contacts = selectedContacts.values().iterator();
            String names[] = new String[count];
            String emails[] = new String[count];
            long ids[] = new long[count];
            
            // i advances only inside the body; count was taken from the map's size, so the loop
            // fills every slot exactly once.
            for (int i = 0; contacts.hasNext();) {
                ContactEntry entry = contacts.next();
                names[i] = entry.name;
                emails[i] = entry.email;  
                ids[i] = entry.contactId;
                Logger.debug("PhoneContactListActivity", "select:" + names[i]);
                i++;
            }
            
            bundle.putLongArray("contact_ID", ids);
            bundle.putStringArray("contact_name", names);
            bundle.putStringArray("contact_email", emails);
            data.putExtras(bundle);
            this.setResult(Activity.RESULT_OK, data); 
        } else {
            this.setResult(1);
        }
        
        this.finish();
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View view, int position, long id) {
        
        // The row's tag is the ContactViewHolder set by the adapter; it gives the id and the
        // displayed name and email.
        ContactViewHolder holder = (ContactViewHolder) view.getTag();
        assert(holder != null);
        
        // Toggling works by id: tapping a selected row removes it, and tapping an unselected one
        // adds an entry copied from the row's visible text.
        boolean checked = this.selectedContacts.containsKey(holder.contactId);
        if (checked) {
            this.selectedContacts.remove(holder.contactId);
        } else {
            if(this.singleChoice){
                // Drops any earlier choice so that single-choice mode keeps at most one entry.
                selectedContacts.clear();
            }
            
            ContactEntry entry = new ContactEntry();
            entry.contactId = holder.contactId;
            entry.name = holder.nameView.getText().toString();
            entry.email = holder.emailView.getText().toString();
            this.selectedContacts.put(holder.contactId, entry);
        }
        
        if(this.singleChoice){
            // In single-choice mode the previously checked row may be elsewhere in the list, so
            // every row is rebound instead of flipping just this checkbox.
            this.adapter.notifyDataSetChanged();
        }else{
            holder.checkBox.setChecked(!checked);
            this.updateCountLabel();
        }     
    }
    
    private void updateCountLabel() {
        countView.setText(getString(R.string.share_contact_list_count, selectedContacts.size()));
    }

}
