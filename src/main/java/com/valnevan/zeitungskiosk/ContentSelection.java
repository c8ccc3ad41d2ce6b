/*
 * Activity for managing the stored list of newspaper entries. It shows them from DatenbankHandler
 * in a ListView whose rows have a checkbox and up, down, delete and edit icons, and it offers
 * dialogs to add or edit an entry and a way to start ContentImport. Every change is written to the
 * database first; readData then reloads the whole list and rebuilds the adapter while keeping the
 * scroll position, and result code 2 is set so the caller can tell that content changed. The three
 * EditText fields are shared and always point at the dialog inflated most recently. Started with
 * extras that lack a true "wizard" flag, it treats them as a shared link and opens the add dialog
 * prefilled with that link.
 */
package com.valnevan.zeitungskiosk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

/*
 * in dieser Klasse sollen die Inhalte der Zeitungskioskapp konfiguriert werden
 */
public class ContentSelection extends ActionBarActivity {

	/**
	 * Several listeners replace this with a fresh DatenbankHandler before using it.
	 */
	private DatenbankHandler dbHandler;
	private ListView mList;
	private Button btn;
    private String TAG = "com.valnevan.zeitungskiosk";
    /**
     * Used inside anonymous listeners as the Context and as the target of setResult.
     */
    final Activity MyActivity = this;
    /**
     * Filled by readData; the adapter wraps this list, and row positions used as view tags index
     * into it and are passed to the database methods as the entry index.
     */
    private ArrayList<Newsitem> results;
	private ActionBar actionBar;
	GestureDetector gd;
	
	/**
	 * Set only when the activity is opened with a shared link instead of the wizard flag.
	 */
	private String name_intent;
	private String link_intent;

	/**
	 * Reassigned each time addNewspaper or changeNewspaper inflates a dialog; button listeners
	 * read them at click time, so they refer to the views of the latest dialog.
	 */
	EditText new_url_mobile;
	EditText new_url_classic;
	private EditText new_name;

	Toolbar toolbar;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        // The layout must contain the toolbar and a ListView with id android.R.id.list, which
        // getListView looks up.
        setContentView(R.layout.activity_content);


		dbHandler = new DatenbankHandler(this);

		toolbar = (Toolbar) findViewById(R.id.toolbar_actionbar);
		mList = getListView();

		// The toolbar must be registered as the action bar before getSupportActionBar, so that the
		// title and up-button calls below apply to it.
		setSupportActionBar(toolbar);
		actionBar = getSupportActionBar();
		
		actionBar.setTitle("Inhalte konfigurieren");
		actionBar.setHomeButtonEnabled(true);
		actionBar.setDisplayHomeAsUpEnabled(true);
		
		
        // Fills the list before any listeners or dialogs can change the data.
        readData();
        
	    btn = (Button) findViewById(R.id.button1);
	 
	 
	    // SDK_INT above 14 means API 15 or higher; on older devices the import button is hidden.
	    // Request code 2 lets onActivityResult tell this first import apart from later imports.
	    if (android.os.Build.VERSION.SDK_INT > 14) {
	    	btn.setOnClickListener(new View.OnClickListener() {
               
	    		@Override
                public void onClick(View v) {
	    			
	    			Intent ContentActivity = new Intent(getBaseContext(),ContentImport.class);
    				ContentActivity.putExtra("wizard", true);  

			        startActivityForResult(ContentActivity,2);				}
            });
	    } else {
	    	btn.setVisibility(View.GONE);
	    }



		// getBoolean returns false for a missing key, so any extras without "wizard" set to true
		// are handled as a shared link.
		Intent intent = getIntent();
		Bundle daten = intent.getExtras();
		if (daten != null) {
			Log.d(TAG, "Es wurden Daten an die Activity übergeben: ");
			boolean wizard = daten.getBoolean("wizard");
			if (wizard) {
				Log.d(TAG, "Aufruf über Wizard");
			} else {
				Log.d(TAG, "Es wurde ein Link gesendet");
				
        		// Either value may be null when that extra is absent; addNewspaper then highlights
        		// the matching field and shows the hint.
        		link_intent = daten.getString(Intent.EXTRA_TEXT);
        		name_intent = daten.getString(Intent.EXTRA_SUBJECT);
        		addNewspaper(name_intent,link_intent);
			}
		}
		
	}
	
	/**
	 * Remembers the first visible row and the pixel top of its view, reloads all entries from the
	 * database into a new adapter, then scrolls back. For example, if row 5 is at the top and
	 * pushed 20 px up, offset is -20 and setSelectionFromTop(5, -20) restores the same view.
	 */
	private void readData() {
		

		//Liste gibt an welche Position oben steht, muss als Offset mitgegeben werden
    	int scrollpos = getListView().getFirstVisiblePosition();

    	//Da immer nur die 1. Position oben angeordnet wird, ist das erste Element unten verantwortlich / enthält den Offset
    	View c = getListView().getChildAt(0); //this is the first child.
    	// No child exists when the list is empty or not yet laid out, so the offset falls back to
    	// 0.
    	int offset = (c == null) ? 0 : c.getTop();
    	
    	
    	results = dbHandler.getAllNewspapers();
        // A new adapter is needed because IconicAdapter takes the results list when it is
        // constructed.
        setListAdapter(new IconicAdapter());

      //Bildschirm auf die richtige Position scrollen
        getListView().invalidateViews();
	    getListView().setSelectionFromTop(scrollpos, offset);
	}
	
	/**
	 * Opens the add dialog. A null name or link marks that field and shows the hint; non-null
	 * values are prefilled. The dialog cannot be dismissed by back or outside taps, only by its
	 * buttons. On a failed check, Save reopens this method with the failing value set to null and
	 * carries the typed values over.
	 */
	private void addNewspaper(String name, String link1) {
		Log.d(TAG,"Methode addNewspaper");
        LayoutInflater layoutInflater = LayoutInflater.from(this);
        View selektionsview = layoutInflater.inflate(R.layout.add_newspaper, null);
        String title = "Zeitung hinzufügen";
        
        AlertDialog.Builder alertbox = new AlertDialog.Builder(this);
        alertbox.setTitle(title);
        
        alertbox.setView(selektionsview);
        alertbox.setCancelable(false);
        alertbox.setIcon(R.drawable.content_new_event);
        
        //Edit Text befüllen wenn mit null aufgerufen wird
        new_name = (EditText) selektionsview.findViewById(R.id.name);
        new_url_mobile = (EditText) selektionsview.findViewById(R.id.link_mobile);
        new_url_classic = (EditText) selektionsview.findViewById(R.id.link_classic);
        final TextView hinweis = (TextView) selektionsview.findViewById(R.id.hinweis);
      
        //Text setzen wenn was übergeben wurde oder nicht
        if (name == null) {
        	// When both values are null, the hint ends up showing the link message because it is
        	// set later.
        	new_name.setBackgroundColor(Color.parseColor("#F78181"));
        	hinweis.setText("Bitte einen Namen eingeben");
        	hinweis.setVisibility(View.VISIBLE);
        	
        } else {
        	new_name.setText(name);
        }
  
        if (link1 == null) {
        	new_url_mobile.setText("http://");
        	new_url_mobile.setBackgroundColor(Color.parseColor("#F78181"));
        	hinweis.setText("Bitte einen Link eingeben");
        	hinweis.setVisibility(View.VISIBLE);
        } else {
        	new_url_mobile.setText(link1);
        }
        
        
        alertbox.setPositiveButton("Speichern", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int whichButton) {
				// A fresh handler is created on every click.
				dbHandler = new DatenbankHandler(MyActivity);
				
				String add_name = new_name.getText().toString();
				String add_url1 = new_url_mobile.getText().toString();
				String add_url2 = new_url_classic.getText().toString();
				
				// The new dialog opened by addNewspaper has already replaced new_url_classic, so
				// the next line copies the classic link into the new dialog's field.
				if (add_name.length()==0) {
					Log.d(TAG,"Fehler - Kein Name eingegeben");
					addNewspaper(null,add_url1);
					new_url_classic.setText(add_url2);
				} else if (add_url1.length()<8) { //Mindestlänge 8 Zeichen
					Log.d(TAG,"Fehler - Keine Links eingegeben");
					addNewspaper(add_name,null);
					new_url_classic.setText(add_url2);
				} else {
					
					Log.d(TAG,"Prüfung der Inhalte erfolgreich, Zeitung speichern");
					dbHandler.addNewspaper(add_name, add_url1,add_url2);
					// Result 2 tells the caller the content changed; readData shows the new entry.
					MyActivity.setResult(2);
					readData();
				}
			}
          });
        
        
        alertbox.setNegativeButton("Abbrechen", new DialogInterface.OnClickListener() {
        
			@Override
			public void onClick(DialogInterface dialog, int whichButton) {
				dialog.cancel();
			}
		});
        
          //Import-Button nur ab API-Level 15
          if (android.os.Build.VERSION.SDK_INT > 14) {
        	  // Uses request code 1, the same as the menu import, so onActivityResult treats both
        	  // alike.
        	  alertbox.setNeutralButton("Import", new DialogInterface.OnClickListener() {
        		  
              public void onClick(DialogInterface dialog, int whichButton) {
            	  dialog.cancel();
  				Intent ContentActivity = new Intent(getBaseContext(),ContentImport.class);
  				ContentActivity.putExtra("wizard", true);  

  		        startActivityForResult(ContentActivity,1);
  			}
          });
          } 
          alertbox.show();
	}
	
	
	
	/**
	 * Edit dialog built like addNewspaper but prefilled from the stored item, including the
	 * classic link. It can be dismissed normally and runs no length checks. Save overwrites the
	 * entry at pos through changeItem; a false result shows a toast instead of refreshing.
	 */
	private void changeNewspaper(Newsitem old, int pos) {
		// A final copy so the Save listener can use the position.
		final int i = pos;
        LayoutInflater layoutInflater = LayoutInflater.from(this);
        View selektionsview = layoutInflater.inflate(R.layout.add_newspaper, null);
        final String title = "Zeitung ändern";
        
        AlertDialog.Builder alertbox = new AlertDialog.Builder(this);
        alertbox.setTitle(title);
        
        alertbox.setView(selektionsview);
     
        alertbox.setIcon(R.drawable.content_edit);
        
        //Edit Text befüllen wenn mit null aufgerufen wird
        new_name = (EditText) selektionsview.findViewById(R.id.name);
        new_url_mobile = (EditText) selektionsview.findViewById(R.id.link_mobile);
        new_url_classic = (EditText) selektionsview.findViewById(R.id.link_classic);
        final TextView hinweis = (TextView) selektionsview.findViewById(R.id.hinweis);
      
        //Text setzen wenn was übergeben wurde oder nicht
        
        if (old.name == null) {
        	new_name.setBackgroundColor(Color.parseColor("#F78181"));
        	hinweis.setText("Bitte einen Namen eingeben");
        	hinweis.setVisibility(View.VISIBLE);
        	
        } else {
        	new_name.setText(old.name);
        }
  
        if (old.url == null) {
        	new_url_mobile.setText("http://");
        	new_url_mobile.setBackgroundColor(Color.parseColor("#F78181"));
        	hinweis.setText("Bitte einen Link eingeben");
        	hinweis.setVisibility(View.VISIBLE);
        } else {
        	new_url_mobile.setText(old.url);
        }
        // The classic link field is only filled when the item has one.
        if(old.url_long != null) {
        	new_url_classic.setText(old.url_long);
        }
        
        
        alertbox.setPositiveButton("Speichern", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int whichButton) {
				dbHandler = new DatenbankHandler(MyActivity);
				
				String add_name = new_name.getText().toString();
				String add_url1 = new_url_mobile.getText().toString();
				String add_url2 = new_url_classic.getText().toString();
				
				//neues Item erstellen zum speichern
				Newsitem tmp_item = new Newsitem();
				// Only name and the two links are filled from the dialog fields before the item is
				// passed to changeItem.
				tmp_item.name = add_name;
				tmp_item.url = add_url1;
				tmp_item.url_long = add_url2;
				
				//Eintrag überschreiben
				boolean result = dbHandler.changeItem(i, tmp_item);
				if (result) {
					MyActivity.setResult(2);
					readData();
				} else {
					Toast toast3 = Toast.makeText(getApplicationContext(), "Fehler beim ändern des Eintrag, bitte Eintrag löschen und neu anlegen", Toast.LENGTH_LONG);
		            toast3.show();
				}
			}
		});
        
        
        alertbox.setNegativeButton("Abbrechen", new DialogInterface.OnClickListener() {
        
			@Override
			public void onClick(DialogInterface dialog, int whichButton) {
				dialog.cancel();
			}
		});
        
          alertbox.show();
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.content, menu);
		return true;
	}
	
	/**
	 * Returns false for items not handled here, so other handlers still get them.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		Log.d(TAG,"onOptionsItemSelected");
		boolean handled = true;
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			break;

		case R.id.action_add:
			addNewspaper("", "http://");
			break;
		case R.id.action_load:
			Intent ContentActivity = new Intent(getBaseContext(),ContentImport.class);
			ContentActivity.putExtra("wizard", true);  
	        startActivityForResult(ContentActivity,1);
		break;
		default:
			handled = false;
			break;
		}
		return handled;
	}
	
	
	
	
	
    /**
     * Only redraws the visible rows; it does not reload data from the database.
     */
    private void dataChanged() {

    	getListView().invalidateViews();

    }
    
    
    /**
     * The list is reloaded for every returned request, whatever the result code, before the code
     * decides whether to pass result 2 on to this activity's caller.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	super.onActivityResult(requestCode, resultCode, data);
    	readData();
    	switch(requestCode) {
    	case 1: //Import über Menü oder Dialog
    		if (resultCode == 2) this.setResult(2);
    		break;
    	case 2: //wenn aufgerufen als Erstimport
    		if (resultCode == 2) this.setResult(2);
    		break;
    	case 3:
    		break;
    	}
    }
	
    
	/**
	 * Looks up the ListView once and caches it in mList for later calls.
	 */
	protected ListView getListView() {
	    if (mList == null) {
	      mList = (ListView) findViewById(android.R.id.list);
	    }
	    return mList;
	  }
	 
	  protected void setListAdapter(ListAdapter adapter) {
	    getListView().setAdapter(adapter);
	  }
	 
	  /**
	   * When the list has header or footer views the adapter is wrapped, so this unwraps it to
	   * return the adapter that was set.
	   */
	  protected ListAdapter getListAdapter() {
	    ListAdapter adapter = getListView().getAdapter();
	 
	    if (adapter instanceof HeaderViewListAdapter) {
	      return ((HeaderViewListAdapter) adapter).getWrappedAdapter();
	    }
	    else {
	      return adapter;
	    }
	  }

	  /**
	   * Builds one row per entry in results. Each row's checkbox and icons carry the row position
	   * as their tag, so two shared listeners can serve every row.
	   */
	  class IconicAdapter extends ArrayAdapter<Newsitem> {
		    /**
		     * Toggles the aktiv flag of the entry at the tagged position in the database, reloads
		     * the list and marks the content as changed.
		     */
		    CompoundButton.OnCheckedChangeListener checkListener = new CompoundButton.OnCheckedChangeListener() {
	    	    @Override
	    	    public void onCheckedChanged(CompoundButton buttonView,
	    	        boolean isChecked) {
	    	    	Log.d(TAG,"Checkbox geändert" + buttonView.getTag());
	    	    	dbHandler = new DatenbankHandler(MyActivity);
	    	    	dbHandler.toggleAktiv((Integer) buttonView.getTag());
	    	    	readData();
	    	    	MyActivity.setResult(2);
	    	    }
	    	};
	    	
		    /**
		     * Dispatches on the id of the tapped icon. After the switch it always reloads, redraws
		     * and sets result 2, even though delete only happens once its confirmation is accepted
		     * and an edit only once its dialog is saved; those paths reload again themselves.
		     */
		    View.OnClickListener icon_listener = new View.OnClickListener() {
		    	
				@Override
				public void onClick(View v) {
					Log.d(TAG,"Aktion gestartet" + v.getTag());
			    	final int i = (Integer) v.getTag();
			    	
			    	dbHandler = new DatenbankHandler(MyActivity);
			    	Newsitem tmp_item;
			    	switch (v.getId()) {
				    	case R.id.icon_up:
							Log.d(TAG,"Nach oben schieben ausgewählt" + v.getTag());
							dbHandler.moveItem(i, true); //Feld auf true setzen bedeutet nach oben schieben
				    		
							break;
				    	case R.id.icon_down:

							Log.d(TAG,"Nach unten schieben ausgewählt" + v.getTag());
							dbHandler.moveItem(i, false);
							
				    		break;
				    	case R.id.icon_delete:
							Log.d(TAG,"Eintrag löschen ausgewählt");
							DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {		        						
		        				@Override
		        				public void onClick(DialogInterface dialog, int which) {
		        					// Only "Ja" deletes; "Nein" matches no case and does nothing.
		        					switch (which){
				        			case DialogInterface.BUTTON_POSITIVE:

				        				dbHandler.delete_news(i);
				    	    			readData();
				        				break;

				        			}
		        				}
		        			};
	
		        			AlertDialog.Builder builder = new AlertDialog.Builder(MyActivity);
		        			builder.setMessage("Möchten Sie den Eintrag löschen?")
		        					.setPositiveButton("Ja", dialogClickListener)
		 	    			    	.setNegativeButton("Nein", dialogClickListener)
		 	    			    	.setIcon(R.drawable.logo)
		 	    			    	.setTitle("Eintrag löschen")
		        					.show();
		        			break;
				    	case R.id.icon_edit:

							Log.d(TAG,"Eintrag bearbeiten ausgewählt");
							dbHandler = new DatenbankHandler(MyActivity);
							tmp_item = dbHandler.getItem(i);
							// A null item means no entry was found at that position, so a toast is
							// shown instead of the dialog.
							if (tmp_item != null) {
								changeNewspaper(tmp_item, i);
								// Runs right after the dialog is shown, not after saving; the
								// dialog's Save listener reloads again.
								readData();
							} else { //Fehlermeldung da nix gefunden wurde
								Toast toast3 = Toast.makeText(getApplicationContext(), "Fehler beim ändern des Eintrag, bitte Eintrag löschen und neu anlegen", Toast.LENGTH_LONG);
					            toast3.show();
							}

		
				    		break;
			    	}
                    
			    	
			    	readData();
					dataChanged();
					MyActivity.setResult(2);
				}
			};
	    
	    
	    
		    
	    IconicAdapter() {
	      // The results list becomes the adapter's data and R.id.text its text view; getView below
	      // builds each row itself.
	      super(MyActivity,R.layout.row, R.id.text,results);
	    }
	    
	    
	    @Override 
	    public View getView(int position, View convertView, ViewGroup parent) {
	      LayoutInflater inflater=getLayoutInflater();
	      View row=convertView;
	      // A recycled row may have belonged to another position, so all listeners and tags below
	      // are set again on every call.
	      if (row==null) {
			  row = inflater.inflate(R.layout.row, parent, false);
		  }
		  
	      CheckBox check=(CheckBox)row.findViewById(R.id.checkBox1);
		  
		  TextView text=(TextView)row.findViewById(R.id.text);
		  
		  ImageView up=(ImageView)row.findViewById(R.id.icon_up);
		  ImageView down=(ImageView)row.findViewById(R.id.icon_down);
		  ImageView delete=(ImageView)row.findViewById(R.id.icon_delete);
		  ImageView edit=(ImageView)row.findViewById(R.id.icon_edit);
		  
		  // The position tag is what icon_listener reads to find the entry.
		  edit.setOnClickListener(icon_listener);
		  edit.setTag(position);
		  
		  delete.setOnClickListener(icon_listener);
		  delete.setTag(position);
		  
		  up.setOnClickListener(icon_listener);
		  down.setOnClickListener(icon_listener);
		  
    	  //Liste befüllen
		  text.setText(results.get(position).toString());
		  
		//Checkbox korrekt setzen
		    
		    //Reset der alten Listener, damit setChecked keinen Listener auslöst
		    check.setOnCheckedChangeListener(null);
		    // The listener is detached above and reattached only after setChecked, so giving a
		    // recycled row another entry's state does not call toggleAktiv; only a user tap does.
		    check.setTag(position);
	    	up.setTag(position);
	    	down.setTag(position);
		    
		    //ändern des angezeigten Status wenn setChecked ausgeführt wird, das getChecked ändert sich nicht dadurch!
		    if(results.get(position).aktiv) {
		    	check.setChecked(true);
		    } else {
		    	check.setChecked(false);
		    }

	    	//Listener wieder reinsetzen
		    check.setOnCheckedChangeListener(checkListener); 

	      return(row);
	    }

	  }
}
