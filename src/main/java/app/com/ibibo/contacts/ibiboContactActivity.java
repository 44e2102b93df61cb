/*
 * Builds a phone-contact picker and returns the chosen names and numbers to the calling activity.
 * getContacts reads the phone rows sorted by display name and keeps numbers of at least 10
 * characters. It files them without duplicates into the parallel CONTACTS_NAMES and
 * CONTACTS_NUMBERS lists, and setMyArray then copies them into the groups and children arrays that
 * the adapter displays. Tapping a number toggles a "group:child" key in mSelectedContacts, and
 * submitContacts parses those keys back into array indices. The Cancel button and the Cancel menu
 * item finish with RESULT_CANCELED, and so does the back key when nothing is selected.
 */
package app.com.ibibo.contacts;

import android.app.AlertDialog;
import android.app.ExpandableListActivity;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ExpandableListAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.lang.reflect.Array;
import java.util.ArrayList;

public class ibiboContactActivity 
						extends ExpandableListActivity
{	
	/**
	 * Names appear in first-seen order, which follows the cursor's display-name sort, and
	 * CONTACTS_NUMBERS at the same index holds that name's distinct numbers.
	 */
	ArrayList<String> CONTACTS_NAMES = new ArrayList<String>();
	ArrayList<ArrayList<String>> CONTACTS_NUMBERS = new ArrayList<ArrayList<String>>();
	/**
	 * groups and children are set only by setMyArray, so they stay null when the phone has no
	 * contact rows and no adapter is created.
	 */
	private String[] groups;
	private String[][] children ;
	ExpandableListAdapter mAdapter;
	/**
	 * Each selected row is stored as a "groupPosition:childPosition" key; for example, "3:1" is
	 * the second number of the fourth name.
	 */
	private ArrayList<String> mSelectedContacts;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        initUI();
    }
	public void initUI()
	{
		LinearLayout send_invite_controls = new LinearLayout(this);
		// Both buttons share lp with weight 0.5, so together they fill the row's weight sum of 1.0
		// and split it evenly.
		send_invite_controls.setWeightSum(1.0f);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 0.5f);
		
		Button submit_button = new Button(this);
		submit_button.setLayoutParams(lp);
		submit_button.setText("Send Invite");
		
		Button cancel_button = new Button(this);
		cancel_button.setLayoutParams(lp);
		cancel_button.setText("Cancel");
		
		submit_button.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				submitContacts();
			}
		});
		
		cancel_button.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				setResult(RESULT_CANCELED);
				finish();
			}
		});
		
		send_invite_controls.addView(submit_button,LinearLayout.LayoutParams.WRAP_CONTENT);
		send_invite_controls.addView(cancel_button,LinearLayout.LayoutParams.WRAP_CONTENT);
		// The footer is added before setListAdapter below, which is the order the list view
		// requires on older platform versions.
		getExpandableListView().addFooterView(send_invite_controls);

		// The selection list is created even when no contacts are found, because onBackPressed
		// reads its size in every case.
		mSelectedContacts = new ArrayList<String>();
	    // On false, no adapter is set and the no-contacts dialog, opened inside getContacts, ends
	    // the activity.
	    if(getContacts())
	    {
	    	Toast.makeText(this, CONTACTS_NAMES.size()+" contacts found.",Toast.LENGTH_LONG).show();
		    
			mAdapter = new MyExpandableListAdapter();
	        setListAdapter(mAdapter);
	    }
	}
	
   /**
    * Queries columns 0 _ID, 1 DISPLAY_NAME and 2 NUMBER, sorted by name. It returns true whenever
    * the cursor has any rows, even if every number is shorter than 10 characters, which leaves an
    * empty list.
    */
   public Boolean getContacts()
    { 
    	Cursor contacts_cursor = getContentResolver().query(
    			ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
    			new String[] {
                        ContactsContract.CommonDataKinds.Phone._ID,
                        ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                        ContactsContract.CommonDataKinds.Phone.NUMBER,
                    }, null, null,
                    ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME);

           // The activity manages the cursor's lifecycle, so it is not closed here.
           startManagingCursor(contacts_cursor);
        if(contacts_cursor.getCount()>0)
        {
           // Holds a count-by-2 array of name and number; itr advances only for kept rows, so the
           // rows after the last kept one stay null.
           int[] dimensions = new int[] {
        	        contacts_cursor.getCount(), 2 };
            
        
           String [][] CONTACTS_TEMP_FIRST = (String[][]) Array.newInstance(String.class, dimensions);   
           int itr=0;
        	// The cursor starts before the first row, so stepping until isLast visits each row
        	// once; with a count of 3 it reads positions 0, 1 and 2.
        	while (!contacts_cursor.isLast()) 
			{
				contacts_cursor.moveToNext();	
				// The length includes formatting characters, so "98765 43210" (11) is kept and
				// "12345" (5) is dropped.
				if(contacts_cursor.getString(2).length() >= 10)//only phone numbers of length 10 or above
				{
					CONTACTS_TEMP_FIRST[itr][0]=contacts_cursor.getString(1);
					CONTACTS_TEMP_FIRST[itr][1] = contacts_cursor.getString(2);
					insertIntoArrayList(CONTACTS_TEMP_FIRST[itr][0],CONTACTS_TEMP_FIRST[itr][1]);
					itr++;
				}
			}      
        	myLog("Number of Records on cursor = "+contacts_cursor.getCount());
             // Runs once, after every row has been filed, so the adapter's arrays reflect the
             // whole cursor.
             setMyArray();
        return true;
        }
        else
        	 showNoContactsDialog();
       // Reached only after the no-contacts dialog has been shown.
       return false;
    }
   /**
    * Adds the name with an empty number list if it is new, then adds the number unless that name
    * already has it. For example, adding ("Ann","111") twice and then ("Ann","222") gives Ann two
    * numbers. Both contains and indexOf scan the list linearly.
    */
   private void insertIntoArrayList(String str_Name, String str_Num)
   {
   	if(!CONTACTS_NAMES.contains(str_Name))
   	{
   		CONTACTS_NAMES.add(str_Name);
   		CONTACTS_NUMBERS.add(new ArrayList<String>());
   	}		
   	if(!CONTACTS_NUMBERS.get(CONTACTS_NAMES.indexOf(str_Name)).contains(str_Num))
   	{
   		CONTACTS_NUMBERS.get(CONTACTS_NAMES.indexOf(str_Name)).add(str_Num);
   	}
   }
   /**
    * Index i ties groups[i] to children[i]; the selection keys and submitContacts rely on these
    * positions matching the adapter's.
    */
   private void setMyArray()
   {
   	int name_arraysize=CONTACTS_NAMES.size();
   	children = new String[name_arraysize][] ;
   	groups= new String[name_arraysize];
   	for(int index=0;index<name_arraysize;index++)
   	{
   		groups[index]= new String(CONTACTS_NAMES.get(index));
   		ArrayList<String> tempArrayList=CONTACTS_NUMBERS.get(index);
   		int number_arraysize=tempArrayList.size();
   		children[index]= new String[number_arraysize];
   		for(int subindex=0;subindex<number_arraysize;subindex++)
   		{
   			children[index][subindex]= new String (tempArrayList.get(subindex));
   		}
   	}
   }
   private void myLog(String message)
   {
   	Log.d("MYLOG", message);
   }
   
   
   /**
    * With something selected, the back key asks for confirmation instead of discarding the
    * selection.
    */
   @Override
	    public void onBackPressed()
	    {
		    if(mSelectedContacts.size()>0)
		    {
			    showDialogBox();
		    }
		    else
		    {
		    	setResult(RESULT_CANCELED); 
			    finish();	
		    }
	    }
	    /**
	     * The dialog cannot be cancelled, so OK is the only way out, and OK always finishes with
	     * RESULT_CANCELED.
	     */
	    private void showNoContactsDialog()
	    {
	        AlertDialog.Builder alertbox1 = new AlertDialog.Builder(this);
	        alertbox1.setMessage("No contacts found.");
	        alertbox1.setPositiveButton("OK", new DialogInterface.OnClickListener() 
	        {
		        public void onClick(DialogInterface arg0, int arg1) 
		        {
		        	setResult(RESULT_CANCELED); 
				    finish();
		        }
	        });
	        alertbox1.setCancelable(false);
	        alertbox1.show();
	    }  
	    /**
	     * Yes hands off to submitContacts, which finishes with the selection because the list is
	     * non-empty here; No discards the selection.
	     */
	    private void showDialogBox()
	    {
	        AlertDialog.Builder alertbox = new AlertDialog.Builder(this);
	        alertbox.setMessage("You have selected "+mSelectedContacts.size()+ " contacts.\nDo you wish to invite them?");
	        alertbox.setPositiveButton("Yes", new DialogInterface.OnClickListener() 
	        {
		        public void onClick(DialogInterface arg0, int arg1) 
		        {
		        	submitContacts();
		        }
	        });
	        alertbox.setNegativeButton("No", new DialogInterface.OnClickListener() 
	        {
		        public void onClick(DialogInterface arg0, int arg1) 
		        {
		        	setResult(RESULT_CANCELED); 
				    finish();
		        }
	        });
	        alertbox.show();
	    }
			    
		/**
		 * These serve as menu item ids and are matched in onOptionsItemSelected.
		 */
		private final int SUBMIT= 1;
		private final int EXIT= 2;

		@Override
		public boolean onCreateOptionsMenu(Menu menu) 
		{
			menu.add(0, SUBMIT, 1, "Send Invite");
			menu.add(0, EXIT, 2,"Cancel");
			return super.onCreateOptionsMenu(menu);
		}
		@Override
		public boolean onOptionsItemSelected(MenuItem item) 
		{
			boolean returnVal = true;
			switch (item.getItemId()) 
			{
				case SUBMIT:
					submitContacts();
				break;
				case EXIT:
					setResult(RESULT_CANCELED); 
					finish();
				break;
				default:
					returnVal = super.onOptionsItemSelected(item);
				break;
			}
			return returnVal;
		}
		/**
		 * Reads the activity's groups and children arrays directly; group and child IDs are simply
		 * their positions.
		 */
		public class MyExpandableListAdapter extends BaseExpandableListAdapter
		{
			
	        //Child
	        @Override
	        public Object getChild(int groupPosition, int childPosition) 
	        {
	            return children[groupPosition][childPosition];
	        }
	
	        //Child ID
	        @Override
	        public long getChildId(int groupPosition, int childPosition) 
	        {
	            // Position IDs fit hasStableIds because the arrays never change after setMyArray.
	            return childPosition;
	        }
	
	        //Number of Child
	        @Override
	        public int getChildrenCount(int groupPosition)
	        {
	            return children[groupPosition].length;
	        }
	        /**
	         * Returns a fresh 64-pixel-high row on every call; convertView is not reused by either
	         * row method.
	         */
	        public TextView getGenericView() 
	        {
		            // Layout paramaters for ExpandableListView
		        AbsListView.LayoutParams lp = new AbsListView.LayoutParams(
		        							AbsListView.LayoutParams.FILL_PARENT, 64);
		
		        TextView textView = new TextView(ibiboContactActivity.this);
		        textView.setLayoutParams(lp);
		        // Center the text vertically
		        textView.setGravity(Gravity.LEFT |Gravity.CENTER_VERTICAL);
		        // Set the text color
		        textView.setTextColor(Color.WHITE);
		        // Indent the text from the left
		        textView.setPadding(55, 0, 0, 0);
		        return textView;
	        }
	        @Override
	        public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild,
                    													View convertView, ViewGroup parent) 
            {
	            // Set text for the Row
	            final TextView textView = getGenericView();
	            textView.setText(getChild(groupPosition, childPosition).toString());
	            // Colours come from the selection key, so a row rebuilt during scrolling shows its
	            // current state.
	            if(mSelectedContacts.contains(""+groupPosition+":"+childPosition))
	            	{
		            	textView.setBackgroundColor(Color.GRAY);
		            	textView.setTextColor(Color.BLACK);
		            }
	            else
	            {
			        textView.setBackgroundColor(Color.BLACK);
		        	textView.setTextColor(Color.WHITE);
	            }
	            	// The row handles its own clicks and toggles the selection through
	            	// listenerFunction.
	            	textView.setClickable(true);
	              // Set the click listener for each Row
	            textView.setOnClickListener(new View.OnClickListener() 
	            	{
		                @Override
		                public void onClick(View v)
		                {
		                	listenerFunction(groupPosition,childPosition,textView);
		                }
		                });
	            return textView;
	        }
	
	        //Group
	        @Override
	        public Object getGroup(int groupPosition) 
	        {
	            return groups[groupPosition];
	        }
	
	        //Number of Groups
	        @Override
	        public int getGroupCount() 
	        {
	            return groups.length;
	        }
	
	        //Group ID
	        @Override
	        public long getGroupId(int groupPosition) 
	        {
	            return groupPosition;
	        }
	
	        //Group Layout
	        @Override
	        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) 
	        {
		            // Get the Generic view
		            TextView textView = getGenericView();
		            // Set the Text for the View
		            textView.setText(getGroup(groupPosition).toString());
		            return textView;
	        }

	        //Every child is selectable
	        @Override
	        public boolean isChildSelectable(int groupPosition, int childPosition) 
	        {
	            return true;
	        }
	        //IDs are Stable 
	        @Override
	        public boolean hasStableIds() 
	        {
	            return true;
	        }
	        
	        /**
	         * Toggles the key and repaints this row with the same colour pair getChildView uses:
	         * gray on black when selected, white on black when not.
	         */
	        private void listenerFunction(final int grpPos, final int cldPos, final TextView textView)
	        {
	        	if(mSelectedContacts.contains(""+grpPos+":"+cldPos))
	            {
	            	// This is remove(Object), so it deletes the matching key string, not an index.
	            	mSelectedContacts.remove(""+grpPos+":"+cldPos);
	            	textView.setBackgroundColor(Color.BLACK);
	            	textView.setTextColor(Color.WHITE);
	            }
	        	else 
	            {
	            	mSelectedContacts.add(""+grpPos+":"+cldPos);
	            	textView.setBackgroundColor(Color.GRAY);
	            	textView.setTextColor(Color.BLACK);
	            }
	        }
       }//end class MyExpandableListAdapter
	   /**
	    * Keys are resolved in the order they were selected. For example, "2:0" yields groups[2]
	    * and children[2][0] with dashes stripped, so "987-654-3210" becomes "9876543210". With
	    * nothing selected, a toast is shown and the activity stays open.
	    */
	   public void submitContacts()
       {
		    if(mSelectedContacts.size() > 0)
		    {		    
		    	myLog("On Submitting Contact : "+mSelectedContacts.size()+"contacts");
			    String[] finalListNumber    = new String[mSelectedContacts.size()];
			    String[] finalListName      = new String[mSelectedContacts.size()];		    
	        
			    for(int i = 0 ; i < mSelectedContacts.size() ; i++)
			    {
				   String[] tokens = mSelectedContacts.get(i).split(":");
				   int group_index = Integer.parseInt(tokens[0]);
				   int child_index = Integer.parseInt(tokens[1]);
				   finalListName[i] = new String(groups[group_index]);
				   String proper_number = new String(children[group_index][child_index].replace("-", ""));
				   finalListNumber[i] = new String(proper_number);
			    }

			    Intent contactIntent = new Intent(); 

			    // CONTACT_NAME and CONTACT_NUMBER are parallel arrays; index i of each comes from
			    // the same selection.
			    if((finalListName.length>0) && (finalListName.length == finalListNumber.length))
			    {
				   contactIntent.putExtra("CONTACT_NAME", finalListName);
				   contactIntent.putExtra("CONTACT_NUMBER", finalListNumber);

				   setResult(RESULT_OK, contactIntent);
			    }
			    else
			    {
				    setResult(RESULT_CANCELED);
			    }
			    // The activity finishes whichever result was set.
			    finish();
		    }
		    else
		    {
		    	noContactSelected();
		    }
       }
	   public void noContactSelected()
	   {
		   Toast.makeText(this, "You have not selected any contact.",Toast.LENGTH_LONG).show();
	   }
 }
