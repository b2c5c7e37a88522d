/*
 * Keeps one static, ordered list of download items shared by every caller, and offers filtered
 * snapshots, counts, reordering, bulk start/stop/delete and concurrency adjustment over it. Reads
 * go through copyTasks, which clones the list under its lock, so loops walk a snapshot while item
 * fields are still changed live. Every change to membership or order locks the list and ends with
 * reindex, so each item's queuePosition equals its index. States are plain integers: 1 counts as
 * running, 3 is the state adjustConcurrency demotes to and promotes from, and 2 and 4 are grouped
 * together as one kind.
 */
package com.elderex.melvavo.download;

import android.net.Uri;
import android.support.v4.provider.DocumentFile;

import com.elderex.melvavo.AppUtils;
import com.elderex.melvavo.Main;
import com.elderex.melvavo.Pref;
import com.elderex.melvavo.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

public final class DownloadQueue {
	
	/**
	 * Also the monitor for every synchronized block here; reindex re-locks it from inside those
	 * blocks, which Java monitors allow because they are reentrant.
	 */
	private static ArrayList<LinkItem> tasks = new ArrayList<LinkItem>();
	/**
	 * -1 means no limit recorded yet; the first adjustConcurrency call only stores the preference.
	 */
	private static int concurrencyLimit = -1;

	/**
	 * The clone is shallow: the list is new but the items are shared, so field writes on them
	 * reach the live queue.
	 */
	public static ArrayList<LinkItem> copyTasks() {
		ArrayList<LinkItem> copy;
		synchronized (tasks) {
			copy = (ArrayList<LinkItem>) tasks.clone();
		}
		return copy;
	}

	public static ArrayList<LinkItem> tasksOfKind(int kind) {
		ArrayList<LinkItem> result = new ArrayList<LinkItem>();
		for (LinkItem t : copyTasks()) {
			// Kind 0 keeps states other than 2 and 4, kind 1 keeps exactly those two, and any
			// other kind returns an empty list.
			if ((kind == 0 && !(t.state == 2 || t.state == 4)) || (kind == 1 && (t.state == 2 || t.state == 4))) {
				result.add(t);
			}
		}
		return result;
	}

	public static ArrayList<LinkItem> tasksFor(int type, int category) {
		return filterTasks(type, category, (String)null);
	}
	
	public static ArrayList<LinkItem> filterTasks(int type, final int category, String keyword) {
		ArrayList<LinkItem> result = new ArrayList<LinkItem>();
		// Category 7 matches every category. With Pref.listFlag set, only Main.viewMode decides
		// and type is ignored; otherwise type 0 uses viewMode and type 1 uses Main.refreshCount.
		// Example: listFlag off, type 1, refreshCount 0 keeps a state 4 item and skips a state 1
		// item.
		for (LinkItem t: copyTasks()) {
			// Skip items outside the category or not matching the current view filter
			if ((category != 7 && t.category != category)
				|| (Pref.listFlag
						&& !(((Main.viewMode==0)
								|| (Main.viewMode==1 && t.state == 0)
								|| (Main.viewMode==2 && (t.state == 1 || t.state == 3))
								|| (Main.viewMode==3 && t.state==4)
								|| (Main.viewMode==4 && t.state==2))))
				|| (!Pref.listFlag
						&& !(((type == 0 && (
								(Main.viewMode==1 && t.state==0)
								|| (Main.viewMode==2 && (t.state==1||t.state==3))
								|| (Main.viewMode==0 && t.state!=2 && t.state!=4)))
								|| (type == 1 && ((Main.refreshCount==3 && t.state==4)
								|| (Main.refreshCount==4 && t.state==2)
								|| (Main.refreshCount==0 && (t.state==2 || t.state==4)))))
								))
					) {
				continue;
			}
			// Only the file name is lowercased, so a keyword with capitals never matches.
			if (keyword != null && (keyword != null && t.fileName.toLowerCase().contains(keyword) == false)) {
				continue;
			}
			result.add(t);
		}
		return result;
	}

	public static ArrayList<LinkItem> getDownloadingTasks() {
		ArrayList<LinkItem> result = new ArrayList<LinkItem>();
		for (LinkItem t : copyTasks()) {
			if (t.state == 1) {
				result.add(t);
			}
		}
		return result;
	}

	/**
	 * Writes each item's index into queuePosition.
	 */
	private static void reindex() {
		synchronized (tasks) {
			for (int i = 0; i < tasks.size(); i++) {
				tasks.get(i).queuePosition = i;
			}
		}
	}
	
	public static void moveTasksDown(int type, final int category, ArrayList<LinkItem> selected, boolean toBottom) {
		synchronized (tasks) {
			ArrayList<LinkItem> scratch = new ArrayList<LinkItem>();
			ArrayList<LinkItem> sorted = (ArrayList<LinkItem>)selected.clone();
			for (LinkItem t : sorted) {
				// Positions are refreshed from the live list so the sort below uses current order.
				t.queuePosition = indexOfTask(t);
			}
			Collections.sort(sorted);
			if (!toBottom) {
				// Walks the selection from bottom to top, rebuilding the visible list each time
				// because earlier swaps change it. A neighbour that is itself selected is not
				// swapped, so a selected block at the bottom stays put: visible A,B,C with B,C
				// selected moves nothing.
				Collections.reverse(sorted);
				for (LinkItem t : sorted) {
					scratch.clear();
					scratch.addAll(tasksFor(type, category));
					int idx = scratch.indexOf(t);
					if (idx != -1 && idx != (scratch.size() -1)) {
						LinkItem neighbor = scratch.get(idx + 1);
						if (!sorted.contains(neighbor)) {
							// Swapping in the full list leaves hidden items between the two where
							// they were.
							int myIdx = tasks.indexOf(t);
							int nbIdx = tasks.indexOf(neighbor);
							tasks.set(nbIdx, t);
							tasks.set(myIdx, neighbor);
						}
					}
				}
			} else {
				scratch.clear();
				scratch.addAll(tasksFor(type, category));
				// Nothing is visible, so the method returns with the list untouched.
				if (scratch.size() == 0) return;
				// insertAt is computed once; each removal shifts later items left, so items land
				// after the last visible one in order. Example: A,B,C,D with A,B selected and
				// insertAt 3 gives B,C,D,A, then C,D,A,B.
				int insertAt = tasks.indexOf(scratch.get(scratch.size() - 1));
				for (LinkItem t : sorted) {
					tasks.remove(t);
					tasks.add(insertAt, t);
				}
			}
			reindex();
		}
	}

	public static void moveTasksUp(int type, final int category, ArrayList<LinkItem> selected, boolean toTop) {
		synchronized (tasks) {
			ArrayList<LinkItem> scratch = new ArrayList<LinkItem>();
			ArrayList<LinkItem> sorted = (ArrayList<LinkItem>)selected.clone();
			for (LinkItem t : sorted) {
				t.queuePosition = indexOfTask(t);
			}
			Collections.sort(sorted);
			if (!toTop) {
				// Ascending order lets the topmost selected item move first, so the one above it
				// is free for the next.
				for (LinkItem t : sorted) {
					scratch.clear();
					scratch.addAll(tasksFor(type, category));
					int idx = scratch.indexOf(t);
					if (idx != -1 && idx != 0) {
						LinkItem neighbor = scratch.get(idx - 1);
						if (!sorted.contains(neighbor)) {
							int myIdx = tasks.indexOf(t);
							int nbIdx = tasks.indexOf(neighbor);
							tasks.set(nbIdx, t);
							tasks.set(myIdx, neighbor);
						}
					}
				}
			} else {
				scratch.clear();
				scratch.addAll(tasksFor(type, category));
				if (scratch.size() == 0) return;
				int insertAt = tasks.indexOf(scratch.get(0));
				// Reversed so the topmost selected item is inserted last and ends first. Example:
				// A,B,C,D with C,D selected and insertAt 0 gives D,A,B,C, then C,D,A,B.
				Collections.reverse(sorted);
				for (LinkItem t : sorted) {
					tasks.remove(t);
					tasks.add(insertAt, t);
				}
			}
			reindex();
		}
	}
	
	public static ArrayList<LinkItem> tasksForDefault(int type, int category) {
		return filterTasks(type, category, (String) null);
	}

	public static ArrayList<LinkItem> tasksExcluding(int type, int category,
			ArrayList<LinkItem> selected) {
		ArrayList<LinkItem> filtered = filterTasks(type, category, (String)null);
		for (LinkItem t : selected) {
			// Removes one equal entry per selected item.
			filtered.remove(t);
		}
		return filtered;
	}

	public static LinkItem findByName(String name) {
		for (LinkItem t : copyTasks()) {
			// First match in queue order wins, ignoring case.
			if (name.compareToIgnoreCase(t.fileName) == 0) {
				return t;
			}
		}
		return null;
	}

	public static LinkItem findByUrl(String url) {
		for (LinkItem t : copyTasks()) {
			if (url.compareToIgnoreCase(t.url) == 0) {
				return t;
			}
		}
		return null;
	}

	public static int countByState(int state) {
		int count = 0;
		for (LinkItem t : copyTasks()) {
			if (state==t.state) {
				count++;
			}
		}
		return count;
	}

	public static int countByTypeAndState(int type, int state) {
		int count = 0;
		for (LinkItem t : copyTasks()){
			// Type 7 matches any category and state -1 any state.
			if (((type == t.category || type == 7) && (state==t.state || state==-1))) {
				count++;
			}
		}
		return count;
	}

	public static int countRunningOnSite(String host) {
		HostEntry site = HostRegistry.findForHost(host);
		if (site != null) {
			int count = 0;
			for (LinkItem t : copyTasks()) {
				// Items count when their host resolves to the same HostEntry instance; an unknown
				// host returns 0.
				if (t.state == 1 && site == HostRegistry.findForHost(AppUtils.extractHost(t.url))) {
					count++;
				}
			}
			return count;
		}
		return 0;
	}

	public static void uncheckAll() {
		for (LinkItem t : copyTasks()) {
			t.checked = false;
		}
	}
	
	public static void cancelNotifications() {
		// Notification failures are swallowed so the references below are always cleared.
		try {
			AppUtils.initNotification();
			AppUtils.notificationManager.cancelAll();
		} catch (Throwable _t) {}
		for(LinkItem t : copyTasks()) {
			t.notification = null;
		}
	}
	
	public static void stopTasks(int type,final int type2, int state) {
		ArrayList<LinkItem> modified = new ArrayList<LinkItem>();
		for (LinkItem t : DownloadQueue.tasksFor(type, type2)) {
			// State -1 stops every matching item; otherwise only items in that state are stopped
			// and their records deleted.
			if (!(state!=-1) || t.state==state) {
				t.stop();
				modified.add(t);
			}
		}
		reindex();
		LinkDatabase.deleteLinksAsync(modified);
	}

	public static void stopTasksInList(ArrayList<LinkItem> items) {
		if (items.size()==0) {return;}
		// Copied so the caller's list can be cleared while the deletion keeps its own list.
		ArrayList<LinkItem> selected = (ArrayList<LinkItem>) items.clone();
		for (LinkItem t : selected) {
			t.stop();
		}
		reindex();
		LinkDatabase.deleteLinksAsync(selected);
		items.clear();
	}
	
	public static void deleteTasks(ArrayList<LinkItem> items) {
		deleteInBackground(items,false);
	}

	public static void deleteTasksAndFiles(ArrayList<LinkItem> items) {
		deleteInBackground(items,true);
	}
	
	private static void deleteInBackground(ArrayList<LinkItem> items,final boolean reset) {
		if (items.size()==0) {return;}
		// Sorts the caller's list in place before copying it.
		Collections.sort(items);
		final ArrayList<LinkItem> copy = (ArrayList<LinkItem>)items.clone();
		final ArrayList<LinkItem> removed = new ArrayList<LinkItem>();
		try {
			new Thread() {
				@Override
				public final void run() {
					for (LinkItem t : copy) {
						// Only items with status -1 are handled; the status is 14 or 12 while work
						// runs and goes back to -1 at the end.
						if (t.status==-1) {
							removed.add(t);
							t.cancel();
							if (reset) {
								t.status=14;
							} else {
								t.status = 12;
							}
							if (t.state == 1 || t.state == 3) {
								// Running or state 3 items are set to 0, then the thread waits two
								// seconds before deleting the file.
								t.state = 0;
								AppUtils.sleep(2000L);
							}						
							// An empty documentUri means a plain file path; lookup or delete
							// failures in the document tree are swallowed, and the media scan runs
							// only when the plain delete succeeded.
							if (t.documentUri.length() != 0) {
								try {
									DocumentFile.fromTreeUri(AppUtils.context,Uri.parse(t.documentUri)).findFile(t.fileName).delete();
								} catch (Throwable _t) {}
							} else {
								if (new File(t.filePath).delete()) {
									AppUtils.scanMediaFile(t,false);
								}
							}
							t.status=-1;
							// A reset zeroes the counters and restarts the item; otherwise it
							// leaves the queue, and its stored link is deleted after the loop.
							if (reset) {
								t.downloadedBytes = 0L;
								t.totalBytes = 0L;
								t.speed = 0L;
								t.downloadTime = 0L;
								t.remainingTime = 0L;
								t.segments.clearTasks();
								t.start();
							}
							else {
								removeTask(t);
							}
						}
					}
					if (!reset) {
						LinkDatabase.deleteLinksAsync(removed);
					}
				}
			}.start();
			items.clear();
		} catch (Throwable _t) {}
	}

	public static void startPending() {
		for (LinkItem t : copyTasks()) {
			if (t.state==0 || t.state==4) {
				t.start();
			}
		}
	}

	public static void startPendingFor(int type) {
		// Goes through the type 0 filter, so the current view mode limits which items start.
		for (LinkItem t : tasksFor(0, type)) {
			if (t.state==0) {
				t.start();
			}
		}
	}

	public static void startAllPending() {
		for (LinkItem t : DownloadQueue.tasksOfKind(0)) {
			if (t.state == 0) {
				t.start();
			}
		}
	}

	public static void stopAll() {
		// Sets the state directly rather than calling stop().
		for (LinkItem t : copyTasks()) {
			if (t.state==1||t.state==3) {
				t.state = 0;
			}
		}
	}

	public static void stopAllFor(int type) {
		for (LinkItem t : DownloadQueue.tasksFor(0, type)) {
			if (t.state==1||t.state==3) {
				t.state = 0;
			}
		}
	}

	public static void stopUnfinished() {
		for (LinkItem t : DownloadQueue.tasksOfKind(0)) {
			if (t.state==1||t.state==3) {
				t.state = 0;
			}
		}
	}

	public static void adjustConcurrency() {
		int newLimit = Pref.getDownloadCount();
		if (DownloadQueue.concurrencyLimit==-1) {
			DownloadQueue.concurrencyLimit = newLimit;
		} else if (concurrencyLimit != newLimit) {
			concurrencyLimit = newLimit;
			int active = countByState(1);
			// Queued items are started in queue order while the live running count stays under the
			// new limit.
			if (active < concurrencyLimit && countByState(3)!=0){
				for (LinkItem t : copyTasks()) {
					if (t.state == 3) {
						if (countByState(1)<concurrencyLimit) {
							t.start();
						} else {
							break;
						}
					}
				}
			} else if (active > concurrencyLimit) {
				ArrayList<LinkItem> snapshot = copyTasks();
				for (int idx = (snapshot.size() -1);idx!=-1;idx--) {
					LinkItem t = snapshot.get(idx);
					if (t.state == 1) {
						if (countByState(1) > concurrencyLimit) {
							t.state = 3;
						} else {
							break;
						}
					}
				}
			}
		}
	}

	public static void startNextQueued() {
		for (LinkItem t : copyTasks()) {
			// Items whose start returns false are skipped; the first that starts ends the loop.
			if (t.state == 3 && t.start()) {
				break;
			}
		}
	}
	
	public static void clearTasks() {
		synchronized (tasks) {
			tasks.clear();
		}
	}
	
	public static void insertTasks(ArrayList<LinkItem> toAdd) {
		synchronized (tasks) {
			// Pref.downAdd 0 puts new items at the front; any other value appends them.
			if (Pref.downAdd == 0) {
				tasks.addAll(0, toAdd);
			} else {
				tasks.addAll(toAdd);
			}
			reindex();
		}
	}
	
	public static void insertTask(LinkItem item) {
		synchronized (tasks) {
			if (Pref.downAdd == 0) {
				tasks.add(0, item);
			} else {
				tasks.add(item);
			}
			reindex();
		}
	}
	
	public static void removeTask(LinkItem item) {
		synchronized (tasks) {
			tasks.remove(item);
			reindex();
		}
	}
	
	public static int taskCount() {
		synchronized (tasks) {
			return tasks.size();
		}
	}

	public static int indexOfTask(LinkItem each) {
		synchronized (tasks) {
			return tasks.indexOf(each);
		}
	}
	
	public static LinkItem taskAt(int idx) {
		synchronized (tasks) {
			// Throws for an index outside the list, as ArrayList.get does.
			return tasks.get(idx);
		}
	}

	public static String[] getTaskNames() {
		// Any failure yields an empty array.
		try {
			ArrayList<String> result = new ArrayList<String>();
			for (LinkItem t : copyTasks()) {
				result.add(t.fileName);
			}
			return (String[]) result.toArray(new String[result.size()]);
		} catch(Throwable _t) {}
		return new String[0];
	}

	public static void clearMissingPaths() {
		for (LinkItem each : copyTasks()) {
			// Only state 4 items whose message equals the string resource s3431 lose their file
			// path.
			if (each.state == 4 && each.message.compareTo(AppUtils.getStringRes(R.string.s3431)) == 0) {
				each.filePath = "";
			}
		}
	}
}
