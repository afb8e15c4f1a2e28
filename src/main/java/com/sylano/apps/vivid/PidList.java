/*
 * Lets the user pick one pid from the list passed in the "SupportedPids" extra and returns its pid
 * code as the activity result code. The list view is backed by displayedPids, which each tab click
 * refills from favorites, recents or the filtered supported list; tab indexes 0, 1 and 2 map to
 * those three tabs. Favorites and recents are also kept as pid-code lists, saved to shared
 * preferences as space-separated text, and rebuilt against supportedPids in onResume. A long click
 * stores the pid in selectedPid and opens a dialog whose choice returns to
 * onClick(DialogInterface, int).
 */
package com.sylano.apps.vivid;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.sylano.services.comm.SCDAQPid;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

public class PidList extends Activity
	implements
		DialogInterface.OnClickListener,
		View.OnClickListener,
		AdapterView.OnItemClickListener,
		AdapterView.OnItemLongClickListener {

	ListView pidListView = null;
	ArrayList supportedPids = null;
	ArrayList favorites = new ArrayList();
	ArrayList recents = new ArrayList();
	/**
	 * Backing list handed to PidAdapter; it is cleared and refilled in place, so the adapter keeps
	 * the same list object.
	 */
	ArrayList displayedPids = new ArrayList();
	ArrayAdapter pidAdapter = null;

	int currentTab = 0;

	/**
	 * Integer pid codes written to preferences; they mirror favorites and recents so the
	 * selections can be restored by code.
	 */
	ArrayList favoriteIds = new ArrayList();
	ArrayList recentIds = new ArrayList();

	ImageView favoritesTab=null;
	ImageView recentsTab=null;
	ImageView allTab=null;


	/**
	 * Any index other than 0 or 1, including -1, maps to the all-pids tab.
	 */
	private View tabForIndex(int tabIndex) {
		switch (tabIndex) {
			case 0: return this.favoritesTab;
			case 1: return this.recentsTab;
			default: return this.allTab;
		}

	}
	TextView titleView=null;

	SCDAQPid selectedPid = null;


	/**
	 * First copies the codes of in-memory favorites and recents into the id lists, skipping codes
	 * already there. It then writes each list as codes, each followed by a space, so codes 12 and
	 * 7 become "12 7 ". commit writes synchronously before onPause goes on to finish.
	 */
	private void savePreferences() {
		SharedPreferences settings =
				getSharedPreferences("PidSelectorPreferences", MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();

		String favoritesString = "";
		String recentsString = "";

		Iterator i = this.favorites.iterator();

		while (i.hasNext()) {
			SCDAQPid pid = (SCDAQPid) i.next();
			if (!this.favoriteIds.contains(pid.getPidCode()))
				this.favoriteIds.add(pid.getPidCode());
		}

		i = this.recents.iterator();

		while (i.hasNext()) {
			SCDAQPid pid = (SCDAQPid) i.next();
			if (!this.recentIds.contains(pid.getPidCode()))
				this.recentIds.add(pid.getPidCode());
		}

		i = this.favoriteIds.iterator();

		while (i.hasNext()) {
			Integer pidCode = (Integer) i.next();
			favoritesString += pidCode.intValue() + " ";
		}

		i = this.recentIds.iterator();

		while (i.hasNext()) {
			Integer pidCode = (Integer) i.next();
			recentsString += pidCode.intValue() + " ";
		}

		editor.putString("favorites", favoritesString);
		editor.putString("recents", recentsString);
		editor.putInt("currentTab", currentTab);

		editor.commit();
	}

	/**
	 * Because updating the list is done from so many places, just keep it in a separate method
	 */
	private void refreshList() {
		this.pidAdapter.notifyDataSetChanged();
		this.pidListView.invalidate();
		this.pidListView.invalidateViews();
		// Re-dispatching the current tab's click rebuilds displayedPids from the changed favorites
		// or recents, which notifyDataSetChanged alone does not do.
		this.onClick(this.tabForIndex(this.currentTab));
	}

	/**
	 * Put the selected tab to half alpha and the rest to full alpha.
	 * @param refIndex index of the selected tab, or -1 for none
	 */
	private void highlightTab(int refIndex) {
		switch(refIndex) {
			case 0:
				allTab.setAlpha(FULL_ALPHA);
				recentsTab.setAlpha(FULL_ALPHA);
				favoritesTab.setAlpha(HALF_ALPHA);
				break;
			case 1:
				allTab.setAlpha(FULL_ALPHA);
				recentsTab.setAlpha(HALF_ALPHA);
				favoritesTab.setAlpha(FULL_ALPHA);
				break;
			case 2:
				allTab.setAlpha(HALF_ALPHA);
				recentsTab.setAlpha(FULL_ALPHA);
				favoritesTab.setAlpha(FULL_ALPHA);
				break;
			// -1 or any other value leaves every tab at full alpha; onPause uses this.
			default:
				allTab.setAlpha(FULL_ALPHA);
				recentsTab.setAlpha(FULL_ALPHA);
				favoritesTab.setAlpha(FULL_ALPHA);
				break;
		}

	}

	/**
	 * which is the index into the options array built in onItemLongClick, so 0 is the remove or
	 * add action.
	 */
	public void onClick(DialogInterface dialog, int which) {
		// item 1 is "Cancel"
		if (which == 1)
			return;
		if (this.selectedPid == null)
			return;

		switch (this.currentTab) {
			case 0:
				SCDAQPid temp = (SCDAQPid) this.selectedPid;
				this.favorites.remove(
						this.selectedPid);
				// Boxing the code forces ArrayList.remove(Object), which removes that code value
				// rather than the element at that position.
				this.favoriteIds.remove(
						new Integer(this.selectedPid.getPidCode()));
				Toast.makeText(
						this,
						"Removed",
						Toast.LENGTH_SHORT).show();
				// When the last favorite is removed, refreshList reaches the favorites tab with an
				// empty list, which shows "No Favorite Pids" and switches to the all-pids tab.
				this.refreshList();
				break;
			case 1:
			case 2:
				temp = (SCDAQPid)selectedPid;
				if (!this.favorites.contains(selectedPid)) {
					this.favorites.add(this.selectedPid);
					Toast.makeText(
							this,
							"Added",
							Toast.LENGTH_SHORT).show();
				}
				else
					Toast.makeText(
							this,
							"Already in Favorites",
							Toast.LENGTH_SHORT).show();

				if (!this.favoriteIds.contains(
						new Integer(this.selectedPid.getPidCode())))
					this.favoriteIds.add(this.selectedPid.getPidCode());

				// Favorites stay ordered by unit text through PidComparator, the same order
				// onResume restores.
				Collections.sort(this.favorites,
						new PidComparator(this));
				this.refreshList();
				break;
			default:
				break;

		}
	}

	private static final int FULL_ALPHA=255;
	private static final int HALF_ALPHA=128;

	public void onClick(View clickedView) {
		int clickedId = clickedView.getId();
		switch (clickedId) {
			case R.id.favorites_tab:
				// An empty tab never becomes current: from the favorites tab it falls back to tab
				// 2, and otherwise the current tab is re-clicked. Example: on a non-empty recents
				// tab, tapping an empty favorites tab keeps recents shown.
				if (this.favorites.size() <= 0) {
					Toast.makeText(
							this,
							"No Favorite Pids",
							Toast.LENGTH_LONG).show();
					if (this.currentTab == 0)
						this.currentTab=2;
					onClick(this.tabForIndex(this.currentTab));
					return;
				}
				this.currentTab=0;
				titleView.setText("Favorite Pids");
				this.displayedPids.clear();
				this.displayedPids.addAll(this.favorites);
				this.pidAdapter.notifyDataSetChanged();
				break;
			case R.id.all_pids_tab:
				this.currentTab=2;
				// With no supported pids there is nothing to pick, so the screen closes.
				if (this.supportedPids.size() <= 0) {
					Toast.makeText(
							this,
							"No Supported Pids",
							Toast.LENGTH_LONG).show();
					finish();
					return;
				}
				titleView.setText("All Pids");
				this.displayedPids.clear();
				this.displayedPids.addAll(this.supportedPids);
				this.pidAdapter.notifyDataSetChanged();
				break;
			case R.id.recents_tab:
				if (this.recents.size() <= 0) {
					Toast.makeText(
							this,
							"No Recent Pids",
							Toast.LENGTH_LONG).show();
					if (this.currentTab == 1)
						this.currentTab=2;

					onClick(this.tabForIndex(this.currentTab));
					return;
				}
				this.currentTab=1;
				titleView.setText("Recent Pids");
				this.displayedPids.clear();
				this.displayedPids.addAll(this.recents);
				this.pidAdapter.notifyDataSetChanged();
				break;
			default: break;
		}
		pidListView.invalidate();
		this.highlightTab(this.currentTab);
	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.pid_selector);

		int windowHeight = this.getWindowManager().getDefaultDisplay().getHeight();

		this.favoritesTab = (ImageView)this.findViewById(R.id.favorites_tab);
		this.recentsTab = (ImageView)this.findViewById(R.id.recents_tab);
		this.allTab = (ImageView)this.findViewById(R.id.all_pids_tab);
		this.titleView = (TextView)this.findViewById(R.id.pid_selector_title);

		this.favoritesTab.setOnClickListener(this);
		this.allTab.setOnClickListener(this);
		this.recentsTab.setOnClickListener(this);

		Intent thisIntent = getIntent();
		try {
			this.supportedPids =
					thisIntent.getParcelableArrayListExtra(
							"SupportedPids");

			// finish() does not end this method. With a null list the sort below throws, and the
			// catch shows the toast, finishes and returns before the listeners are set.
			if (this.supportedPids == null) {
				setResult(-1);
				finish();
			}
			// drop pids of service 0x4F44 and pids that are not writable
			if (this.supportedPids != null) {
				// Removing an element shifts the next one into outerIndex, so both the index and
				// the size drop by one to recheck that slot. Example: with size 3, removing index
				// 1 moves the old index 2 to 1, the loop re-tests 1 and stops at size 2.
				for (int outerIndex=0, outerSize = this.supportedPids.size();
					outerIndex < outerSize; outerIndex++) {
					if (((SCDAQPid)this.supportedPids.get(outerIndex)).getServiceId() == 0x4F44
						||
						(!((SCDAQPid)this.supportedPids.get(outerIndex)).isWritable())) {
						this.supportedPids.remove(outerIndex);
						outerIndex--;
						outerSize--;
					}
				}
			}
			Collections.sort(this.supportedPids,
					new PidComparator(this));
			this.pidListView = (ListView)this.findViewById(R.id.pidListView);
			// displayedPids starts with every filtered pid, as the all tab shows it, until
			// onResume applies the saved tab.
			this.displayedPids.addAll(this.supportedPids);
			this.pidAdapter = new PidAdapter(
					this,
					this,
					this.displayedPids);
			this.pidListView.setAdapter(this.pidAdapter);
		}
		catch (Exception e) {
			Toast.makeText(this, "Could not retrieve pid list", Toast.LENGTH_LONG).show();
			setResult(-1);
			finish();
			return;
		}
		// Listeners are attached only after a successful load, since the catch returns early.
		this.pidListView.setOnItemClickListener(this);
		this.pidListView.setOnItemLongClickListener(this);

	}//end onCreate


	public void onItemClick(
			AdapterView parent,
			View clickedView,
			int position,
			long id) {
		SCDAQPid clickedPid = (SCDAQPid)parent.getItemAtPosition(position);
		if (!this.recents.contains(clickedPid))
			this.recents.add(clickedPid);
		if (!this.recentIds.contains(clickedPid.getPidCode()))
			this.recentIds.add(clickedPid.getPidCode());
		// Recents are capped at 15: the 16th distinct pid evicts the oldest entry at index 0
		// together with its code, and the boxed Integer again selects remove(Object).
		if (this.recents.size() > 15) {
			this.recentIds.remove(
					new Integer(
							((SCDAQPid)this.recents.remove(0)).getPidCode()));
		}
		this.refreshList();
		this.savePreferences();
		// The pid code itself becomes the result code for the caller.
		setResult(clickedPid.getPidCode());
		finish();
	}


	public boolean onItemLongClick(
			AdapterView parent,
			View clickedView,
			int position,
			long id) {
		// Saved for onClick(DialogInterface, int), which runs after the user picks a dialog
		// option.
		this.selectedPid = (SCDAQPid)parent.getItemAtPosition(position);
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		CharSequence options[] = new CharSequence[2];

		switch (this.currentTab) {
			case 0:
				options[0] = "Remove Pid";
				options[1] = "Cancel";
				break;
			case 1:
				options[0] = "Add to Favorites";
				options[1] = "Cancel";
				break;
			case 2:
				options[0] = "Add to Favorites";
				options[1] = "Cancel";
				break;
			default:
				break;
		}

		builder.setTitle("Manage Pids");

		builder.setItems(
				options,
				this);
		builder.create().show();
		// Returning true consumes the long click, so onItemClick does not also fire and close the
		// screen.
		return true;
	}//end onItemLongClick


	/**
	 * Any pause saves the selections, clears the highlight and finishes the activity with result
	 * -1.
	 */
	public void onPause() {
		super.onPause();
		this.savePreferences();
		this.highlightTab(-1);
		setResult(-1);
		finish();
	}

	public void onResume() {
		super.onResume();
		SharedPreferences settings =
				getSharedPreferences("PidSelectorPreferences", MODE_PRIVATE);

		this.currentTab = settings.getInt("currentTab", 0);
		String favoritesString = settings.getString("favorites", "");
		String recentsString = settings.getString("recents", "");

		// Splitting "12 7 " yields "12" and "7"; an empty saved string yields one empty piece,
		// which the checks below skip.
		String[] favoritesArray = favoritesString.split(" ");
		String[] recentsArray = recentsString.split(" ");

		for (int i=0; i < favoritesArray.length; i++) {
			if (!favoritesArray[i].trim().equals(""))
				this.favoriteIds.add(Integer.parseInt(favoritesArray[i]));
		}
		for (int i=0; i < recentsArray.length; i++) {
			if (!recentsArray[i].trim().equals(""))
				this.recentIds.add(Integer.parseInt(recentsArray[i]));
		}
		// The lists are rebuilt from supportedPids, so saved codes that are no longer supported
		// are ignored, and recents come back in supportedPids order rather than click order.
		Iterator supported = this.supportedPids.iterator();
		while (supported.hasNext()) {
			SCDAQPid pid = (SCDAQPid)supported.next();
			if (this.favoriteIds.contains(pid.getPidCode()))
				this.favorites.add(pid);
			if (this.recentIds.contains(pid.getPidCode()))
				this.recents.add(pid);
		}

		Collections.sort(this.favorites,
				new PidComparator(this));

		//SINCE WE HAVE BEEN PAUSED, THE STATE NEEDS TO BE RELOADED OFF
		//OF THE PREFERENCES OBJECT
		View tab = null;
		switch (this.currentTab) {
			case 0: tab = this.favoritesTab; break;
			case 1: tab = this.recentsTab; break;
			case 2: tab = this.allTab; break;
			default: break;
		}

		// A saved tab outside 0 to 2 applies no tab, leaving the list as onCreate filled it.
		if (tab != null)
			onClick(tab);

	}//end onResume

	@Override
	public void onStop() {
		super.onStop();
	}

}
