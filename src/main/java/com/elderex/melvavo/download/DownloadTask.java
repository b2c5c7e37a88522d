/*
 * Drives one download on its own thread. It holds Wi-Fi and wake locks, opens the output as a
 * plain file or through a document-tree descriptor, probes the size when it is unknown, can
 * pre-grow the file, then starts DownloadThread workers over Segment ranges. Workers write through
 * writeChunk, which serialises seeks and writes on the shared file or channel. The run loop
 * samples progress each second, computes speed and remaining time, waits out network loss and
 * retries after errors with growing delays. It then notifies, removes empty outputs and starts the
 * next queued download, while updateNotification renders whatever state and status the task holds.
 */
package com.elderex.melvavo.download;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.ParcelFileDescriptor;
import android.os.PowerManager;
import android.os.SystemClock;
import android.support.v4.app.NotificationCompat;
import android.support.v4.provider.DocumentFile;
import android.webkit.MimeTypeMap;

import com.elderex.melvavo.AEditor;
import com.elderex.melvavo.ANote;
import com.elderex.melvavo.AppUtils;
import com.elderex.melvavo.Back;
import com.elderex.melvavo.Main;
import com.elderex.melvavo.Pref;
import com.elderex.melvavo.R;
import com.elderex.melvavo.rec.OpenReceiver;

import java.io.File;
import java.io.FileOutputStream;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.util.ArrayList;

// Runs one download: prepares the target file, starts the segment threads and tracks the progress.
public final class DownloadTask extends Thread {

	/**
	 * The LinkItem whose state, status, byte counts and message are read and written here and by
	 * the DownloadThread instances it is handed to.
	 */
	private LinkItem task;
	/**
	 * At most one of file (plain path) or channel (document descriptor) is open in a run; each
	 * later phase checks both, and closeFiles nulls them to end that phase.
	 */
	public RandomAccessFile file;
	public FileChannel channel;
	public ParcelFileDescriptor descriptor;
	private File directory, targetFile;
	private DocumentFile documentFile;

	// Notification related variables
	private StringBuilder statusText = new StringBuilder();
	/**
	 * Reused builder for the ongoing progress notification, so repeated updates share one builder;
	 * finished and error notifications get fresh builders instead.
	 */
	private NotificationCompat.Builder notificationBuilder;

	// Locks
	private WifiManager.WifiLock wifiLock;
	private PowerManager.WakeLock wakeLock;

	// Alerts
	public ANote.Alert alertOne = new ANote.Alert(1);
	public ANote.Alert alertTwo = new ANote.Alert(2);
	public ANote.Alert alertThree = new ANote.Alert(5);

	// The network warning is shown only once per process
	private static boolean showWifiWarning = true;

	/********** Constructors **********/

	public DownloadTask(LinkItem item) {
		task = item;
	}

	/********** Notification **********/

	private static NotificationCompat.Builder createNotification(int icon) {
		// The result is null if notification setup or building throws, so every caller null-checks
		// it.
		NotificationCompat.Builder builder = null;
		try {
			AppUtils.initNotification();
			builder = new NotificationCompat.Builder(AppUtils.context).setColor(0xFF66AA11)
					.setShowWhen(false).setSmallIcon(icon).setContentIntent(AppUtils.launchIntent)
					.setOnlyAlertOnce(true);
		} catch (Throwable e) {
		}
		return builder;
	}

	private void updateNotification() {
		// Skips all rendering when notifications are off, or while Pref.scheduleEnabled and
		// Pref.schdMode are both set.
		if (!Pref.noteFlag || (Pref.scheduleEnabled && Pref.schdMode)) {
			return;
		}

		int icon = android.os.Build.VERSION.SDK_INT >= 19 ? R.drawable.stat_start_white : R.drawable.stat_start;
		if (task.notification == null) {
			task.notification = notificationBuilder = createNotification(icon);
		}

		// Dropping the builder here makes the null check below return early, so nothing is posted
		// in this case.
		if (Main.running && Main.adsPaused) {
			task.notification = null;
		}

		if (task.notification == null) {
			return;
		}
		// Each status piece is prefixed with a five-character separator; delete(0, 5) cuts the
		// leading one, and on an empty builder it clamps and removes nothing.
		statusText.setLength(0);

		// The checks run in this order, so states 4 and 2 win over status 10 (size probe), 11
		// (pre-allocation) and 18 (retry countdown), with state 1 checked last.
		if (task.state == 4) {
			task.notification = createNotification(android.os.Build.VERSION.SDK_INT >= 19 ? R.drawable.stat_error_white : R.drawable.stat_error);
			if (task.notification != null) {
				task.notification.setColor(0xFFE53935);
				task.notification.setShowWhen(true);
				task.notification.setWhen(System.currentTimeMillis());
				task.notification.setDefaults(Notification.DEFAULT_LIGHTS);
			}

			statusText.append(task.message);
		} else if (task.state == 2) {
			task.notification = createNotification(android.os.Build.VERSION.SDK_INT >= 19 ? R.drawable.stat_full_white : R.drawable.stat_full);
			if (task.notification != null) {
				task.notification.setShowWhen(true);
				task.notification.setWhen(System.currentTimeMillis());
				// Tapping the finished notification broadcasts to OpenReceiver with the file name;
				// the request code comes from the name's hash, and FLAG_UPDATE_CURRENT refreshes
				// the extra.
				task.notification.setContentIntent(PendingIntent.getBroadcast(AppUtils.context, task.fileName.hashCode(),
						new Intent(AppUtils.context, OpenReceiver.class).putExtra("Path", task.fileName), PendingIntent.FLAG_UPDATE_CURRENT));

				try {
					task.notification.setDefaults(Notification.DEFAULT_LIGHTS);
					task.notification.setAutoCancel(true);
				} catch (Throwable e) {
				}
			}

			if (Pref.notifyDownloaded || Pref.notifyTotalSize) {
				statusText.append("  |  ");
				// Falls back to the segments' byte sum when the total size was never learned.
				statusText.append(AppUtils.formatSize(task.totalBytes != 0 ? task.totalBytes : task.segments.downloadedBytes()));
			}

			if (Pref.notifySpeed) {
				statusText.append("  |  ");
				statusText.append(AppUtils.formatSpeed(task.speed));
			}

			if (Pref.notifyElapsed || Pref.notifyRemaining) {
				statusText.append("  |  ");
				statusText.append(AppUtils.formatDuration(task.downloadTime));
			}

			statusText.delete(0, 5);
		} else if (task.status == 10) {
			task.notification = createNotification(android.os.Build.VERSION.SDK_INT >= 19 ? R.drawable.stat_start_white : R.drawable.stat_start);
			if (task.notification != null) {
				task.notification.setOngoing(true);
				task.notification.setProgress(0, 0, true);
			}

			statusText.append(AppUtils.getStringRes(task.networkWaiting ? R.string.s2511 : R.string.s2496));
		} else if (task.status == 11) {
			task.notification = createNotification(android.os.Build.VERSION.SDK_INT >= 19 ? R.drawable.stat_card_white : R.drawable.stat_card);
			if (task.notification != null) {
				task.notification.setOngoing(true);
				task.notification.setProgress(0, 0, true);
			}

			statusText.append(AppUtils.getStringRes(R.string.down8));
		} else if (task.status == 18) {
			if (notificationBuilder == null) {
				notificationBuilder = createNotification(icon);
			}

			task.notification = notificationBuilder;
			if (task.notification != null) {
				task.notification.setOngoing(true);
				task.notification.setProgress(0, 0, true);
			}

			statusText.append(AppUtils.getStringRes(R.string.s3433));
			statusText.append(" ");
			// Shows the seconds left, which the retry loop in run counts down.
			statusText.append(task.retrySeconds);
			statusText.append(" ");
			statusText.append(AppUtils.getStringRes(R.string.setb4));
		} else if (task.state == 1) {
			if (notificationBuilder == null) {
				notificationBuilder = createNotification(icon);
			}

			task.notification = notificationBuilder;
			if (task.networkWaiting) {
				if (task.notification != null) {
					task.notification.setOngoing(true);
					task.notification.setProgress(0, 0, true);
				}

				statusText.append(AppUtils.getStringRes(R.string.s2511));
			} else {
				if (task.notification != null) {
					task.notification.setOngoing(true);
					if (task.totalBytes == 0) {
						task.notification.setProgress(0, 0, true);
					} else {
						try {
							// Progress is given in KiB so that large sizes fit an int: a 3 GiB
							// file gives a maximum of 3,145,728.
							task.notification.setProgress((int) (task.totalBytes / 1024), (int) (task.downloadedBytes / 1024), false);
						} catch (Throwable e) {
						}
					}
				}

				if (Pref.notifyPercent && task.totalBytes != 0) {
					try {
						statusText.append("  |  ");
						statusText.append(AppUtils.formatPercent(task));
						statusText.append("%");
					} catch (Throwable e) {
					}
				}

				if (Pref.notifyDownloaded) {
					statusText.append("  |  ");
					statusText.append(AppUtils.formatSize(task.segments.downloadedBytes()));
				}

				if (Pref.notifyTotalSize && task.totalBytes != 0) {
					// Joins the two values as downloaded/total when both are shown; otherwise this
					// piece starts with its own separator.
					statusText.append(Pref.notifyDownloaded ? "/" : "  |  ");
					statusText.append(AppUtils.formatSize(task.totalBytes));
				}

				if (Pref.notifySpeed) {
					statusText.append("  |  ");
					statusText.append(AppUtils.formatSpeed(task.speed));
				}

				if (Pref.notifyElapsed) {
					statusText.append("  |  ");
					statusText.append(AppUtils.formatDuration(task.downloadTime));
				}

				if (Pref.notifyRemaining && task.totalBytes != 0) {
					statusText.append(Pref.notifyElapsed ? "/" : "  |  ");
					statusText.append(AppUtils.formatDuration(task.remainingTime));
				}

				statusText.delete(0, 5);
			}
		}

		if (Back.running && task.notification != null) {
			try {
				AppUtils.initNotification();
				// Before API 24 the file name is the title; from API 24 it moves to the subtext
				// and the status becomes the title.
				if (android.os.Build.VERSION.SDK_INT < 24) {

					task.notification.setContentTitle(task.fileName).setContentText(statusText);
				} else {

					task.notification.setSubText(task.fileName).setContentTitle(statusText);
				}


				// task.sequence is the notification id, so each download updates its own entry.
				AppUtils.notificationManager.notify(task.sequence, task.notification.build());
			} catch (Throwable e) {
			}
		}
	}

	/********** Helpers **********/

	private void releaseLocks() {
		// Either lock may be null when acquisition failed, and the isHeld check keeps a lock from
		// being released twice.
		if (wifiLock != null) {
			try {
				if (wifiLock.isHeld()) {
					wifiLock.release();
				}
			} catch (Throwable e) {
			}
		}

		if (wakeLock != null) {
			try {
				if (wakeLock.isHeld()) {
					wakeLock.release();
				}
			} catch (Throwable e) {
			}
		}
	}

	/**
	 * The run phases rely on these references being nulled afterwards, since each checks file !=
	 * null || channel != null before doing anything.
	 */
	private void closeFiles() {
		if (file != null) {
			try {
				file.close();
			} catch (Throwable e) {
			}
		}

		if (channel != null) {
			try {
				channel.close();
			} catch (Throwable e) {
			}
		}

		if (descriptor != null) {
			try {
				descriptor.close();
			} catch (Throwable e) {
			}
		}

		file = null;
		channel = null;
		descriptor = null;
	}

	/********** Core **********/

	public final boolean writeChunk(Segment segment, byte[] data, int length) {
		// Worker threads call this. The seek and the write run under a lock on the shared file or
		// channel, so no other thread can move the position between them. The method returns false
		// when no output is open or the I/O throws, and segment.position is then left unchanged.
		try {
			if (file != null) {
				synchronized (file) {
					file.seek(segment.position);
					file.write(data, 0, length);
				}
			} else if (channel != null) {
				synchronized (channel) {
					channel.position(segment.position);
					channel.write(ByteBuffer.wrap(data, 0, length));
				}
			} else {
				return false;
			}
		} catch (Throwable e) {
			return false;
		}

		segment.position += length;
		// An endOffset of -1 marks an open-ended range. Otherwise the position is clamped to
		// endOffset + 1 and the segment is set to state 2. Example: endOffset 255, position 250
		// and length 10 give 260, so the position becomes 256.
		if (segment.endOffset != -1 && segment.position - 1 >= segment.endOffset) {
			segment.position = segment.endOffset + 1;
			segment.state = 2;
			task.message = AppUtils.getStringRes(R.string.down6);
		}

		return true;
	}

	@Override
	public final void run() {
		try {
			// Each lock is tagged with the task sequence; a failure leaves the field null and the
			// download goes on without that lock.
			wifiLock = ((WifiManager) AppUtils.context.getSystemService(Context.WIFI_SERVICE)).createWifiLock(WifiManager.WIFI_MODE_FULL_HIGH_PERF, task.sequence + "");
			wifiLock.acquire();
		} catch (Throwable e) {
			wifiLock = null;
		}

		try {
			wakeLock = ((PowerManager) AppUtils.context.getSystemService(Context.POWER_SERVICE)).newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, task.sequence + "");
			wakeLock.acquire();
		} catch (Throwable e) {
			wakeLock = null;
		}

		// Without a URL or file name the task is reset to state 0 and nothing is opened.
		if (task.url == null || task.fileName == null || task.url.length() == 0 || task.fileName.length() == 0) {
			task.state = 0;
			releaseLocks();
			return;
		}

		task.message = "";
		task.noResume = 0;
		task.cancelled = false;
		task.notification = null;

		// A failed task only runs a 256-byte probe (offsets 0 to 255) synchronously on this thread
		// through run(), then returns without opening any output.
		if (task.failed) {
			Segment probe = new Segment();
			probe.state = task.state;
			probe.index = 0;
			probe.startOffset = probe.position = 0;
			probe.endOffset = 255;
			new DownloadThread(task, this, probe).run();

			if (AEditor.resumed && AEditor.pendingItem == task) {
				AEditor.refreshProgress();
			}

			releaseLocks();
			return;
		}

		// File name

		String guardedFileName = AppUtils.sanitizeFileName(task.fileName.trim());
		// The name is replaced only when sanitising changed it.
		if (task.fileName.compareTo(guardedFileName) != 0) {
			task.fileName = guardedFileName.substring(0);
		}

		// File prepare

		boolean retried = false;
		channel = null;
		descriptor = null;

		// The document-tree route is used when a card path or a saved document URI exists; any
		// failure on it clears documentUri, so the plain-file route below runs instead.
		if (Pref.getCardPath().length() != 0 || task.documentUri.length() != 0) {
			try {
				task.filePath = "";

				DocumentFile tree = DocumentFile.fromTreeUri(AppUtils.context, Uri.parse(task.documentUri.length() != 0 ? task.documentUri : Pref.getCardPath()));
				documentFile = tree.findFile(task.fileName);
				if (documentFile == null) {
					String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(task.fileName.substring(task.fileName.lastIndexOf(".") + 1));
					documentFile = tree.createFile(mimeType == null ? "*/*" : mimeType, task.fileName);
				}

				descriptor = AppUtils.context.getContentResolver().openFileDescriptor(documentFile.getUri(), "rw");
				channel = new FileOutputStream(descriptor.getFileDescriptor()).getChannel();

				// Storing the URI lets a later run reopen the same document, and the document's
				// length becomes the resume point.
				task.documentUri = documentFile.getUri().toString();
				task.existingBytes = documentFile.length();
			} catch (Throwable e) {
				task.documentUri = "";
				closeFiles();
			}
		}

		if (task.documentUri.length() == 0) {
			directory = new File(HostRegistry.resolveSavePath(task));
			directory.mkdirs();
			targetFile = new File(directory, task.fileName);
			task.filePath = targetFile.getAbsolutePath();
			task.existingBytes = targetFile.length();
		}

		file = null;
		// This loop runs only on the plain-file route. If opening fails once, it retries with
		// special characters replaced; a second failure, or a name the replacement leaves
		// unchanged, sets state 4.
		while (task.state == 1 && channel == null) {
			try {
				file = new RandomAccessFile(targetFile, "rw");

				// The replacement name worked, so the task takes that name, its path and its size.
				if (retried && file != null) {
					task.fileName = guardedFileName.substring(0);
					task.filePath = targetFile.getAbsolutePath();
					task.existingBytes = targetFile.length();
				}

				break;
			} catch (Throwable e) {
				String message = e.getMessage();

				if (!retried) {
					guardedFileName = AppUtils.replaceSpecialChars(task.fileName);

					if (task.fileName.compareTo(guardedFileName) != 0) {
						retried = true;
						targetFile = new File(directory, guardedFileName);
						continue;
					}
				}

				if (android.os.Build.VERSION.SDK_INT >= 19 && message != null && message.contains("EACCES")) {
					task.message = AppUtils.getStringRes(R.string.s3431);
				} else {
					task.message = AppUtils.getStringRes(R.string.down1);
					if (message != null && message.length() != 0) {
						// Appends the text inside the last parentheses of the exception message:
						// "open failed: ENOSPC (No space left on device)" adds " (No space left on
						// device)".
						int startIndex = message.lastIndexOf("(");
						int endIndex = startIndex >= 0 ? message.indexOf(")", startIndex) : -1;
						task.message += endIndex > startIndex ? " (" + message.substring(startIndex + 1, endIndex) + ")" : "";
					}
				}

				task.state = 4;
				file = null;
				break;
			}
		}

		if (file != null || channel != null) {
			updateNotification();

			// Probe size

			if (task.totalBytes == 0) {
				// When the size is unknown, a probe segment in state 5 starts on its own thread.
				// It is polled every 250 ms until its state changes or the task leaves state 1,
				// and the notification and network flag are refreshed meanwhile.
				Segment probe = new Segment();
				probe.state = 5;
				probe.index = 0;
				probe.startOffset = probe.position = 0;
				probe.endOffset = 255;
				task.status = 10;
				try {
					new DownloadThread(task, this, probe).start();
				} catch (Throwable e) {
					task.message = AppUtils.getStringRes(R.string.down17);
					task.status = -1;
					task.state = 4;
					closeFiles();
				}

				if (task.status != -1) {
					do {
						updateNotification();
						AppUtils.sleep(250);

						if (task.state != 1) {
							// Leaving state 1 during the probe clears the size and closes the
							// output, which skips every later phase.
							task.totalBytes = 0;
							closeFiles();
							break;
						}

						task.networkWaiting = !AppUtils.isNetworkUsable();
					} while (probe.state == 5);

					task.status = -1;
					task.networkWaiting = false;
				}
			}

			// Alert: size

			if (task.totalBytes >= 2147483648L) {
				// Sizes of 2^31 bytes (2 GiB) and above trigger alertOne.
				ANote.showNote(alertOne);
			}

			// Recheck name

			if (file != null && guardedFileName.compareToIgnoreCase(task.fileName) != 0) {
				// If task.fileName no longer matches, ignoring case, the name the file was opened
				// under, the category is recomputed from the extension. An empty file under the
				// old name is removed, and the file is reopened under the new name in a freshly
				// resolved directory.
				try {
					if (targetFile.exists() && targetFile.length() == 0) {
						targetFile.delete();
					}

					task.category = AppUtils.findExtensionIndex(task.fileName);
					task.filePath = "";
					directory = new File(HostRegistry.resolveSavePath(task));
					directory.mkdirs();
					targetFile = new File(directory, task.fileName);
					file = new RandomAccessFile(targetFile, "rw");
					task.filePath = targetFile.getAbsolutePath();
					task.existingBytes = targetFile.length();
				} catch (Throwable e) {
					task.message = AppUtils.getStringRes(R.string.down1);
					task.state = 4;
					file = null;
				}
			}

			// Pre-allocate

			boolean hasOutput = file != null || channel != null;
			// Pre-growing applies only to a new file over 10 MiB (10485760 bytes) that will use
			// more than one segment, with Pref.downFileNew set and no saved segments.
			if (hasOutput & task.totalBytes > 10485760L && HostRegistry.resolveSegments(task) > 1 && Pref.downFileNew && task.segments.taskCount() == 0 && task.existingBytes == 0) {
				// Free space is checked only for plain files, since a document has no targetFile.
				if (targetFile != null && (AppUtils.getAvailableBytes(targetFile.getPath()) < task.totalBytes)) {
					task.message = AppUtils.getStringRes(R.string.s3171);
					task.state = 4;
					closeFiles();
				} else {
					byte[] oneByte = new byte[1];
					task.lastProgress = 0;
					task.status = 11;

					updateNotification();

					// Writes one byte at growing offsets until the last byte, totalBytes - 1, is
					// written, so the file reaches full size in steps.
					long lastByte = task.totalBytes - 1;
					long writeTime = 0;
					long step = 1024 * 288;

					while (task.lastProgress != lastByte) {
						// The step starts at 288 KiB and grows by 32 KiB while each write takes
						// under 8 ms, up to about 2912 KiB. The first pass already uses 320 KiB,
						// because writeTime starts at 0.
						if (writeTime < 8 && step < 1024 * 2912) {
							step += 1024 * 32;
						}

						task.lastProgress += step;
						if (task.lastProgress > lastByte) {
							task.lastProgress = lastByte;
						}

						try {
							writeTime = SystemClock.elapsedRealtime();

							if (file != null) {
								file.seek(task.lastProgress);
								file.write(oneByte, 0, 1);
							} else if (channel != null) {
								channel.position(task.lastProgress);
								channel.write(ByteBuffer.wrap(oneByte, 0, 1));
							}

							writeTime = SystemClock.elapsedRealtime() - writeTime;
						} catch (Throwable e) {
							task.message = AppUtils.getStringRes(R.string.down1);
							task.state = 4;
						}

						// Pauses briefly between writes; any state other than 1 falls through,
						// deleting the partial output and closing it.
						if (task.state == 1) {
							AppUtils.sleep(12);
							continue;
						}

						// Cancel
						task.status = 12;
						if (targetFile != null) {
							targetFile.delete();
						} else if (documentFile != null) {
							documentFile.delete();
						}
						closeFiles();
						break;
					}

					task.status = -1;
				}
			}
		}

		// Start threads

		if (file != null || channel != null) {
			// A task without saved segments gets one open-ended segment starting at the bytes
			// already on disk, so a partial file resumes from its end. Otherwise the saved
			// segments restart, and zero started counts as a failure.
			if (task.segments.taskCount() == 0) {
				Segment segment = new Segment();
				segment.state = 1;
				segment.index = 0;
				segment.startOffset = 0;
				segment.position = task.existingBytes;
				segment.endOffset = -1;
				task.downloadedBytes = task.existingBytes;

				task.segments.addTask(segment);
				try {
					new DownloadThread(task, this, segment).start();
				} catch (Throwable e) {
					task.message = AppUtils.getStringRes(R.string.down17);
					task.state = 4;
					task.segments.clearTasks();
					closeFiles();
				}
			} else if (task.segments.startTasks(this) == 0) {
				task.message = AppUtils.getStringRes(R.string.down17);
				task.state = 4;
				closeFiles();
			}
		}

		// Observation

		if (file != null || channel != null) {
			long lastTime = SystemClock.elapsedRealtime();
			long lastBytes = task.downloadedBytes;
			// The baselines cover only this run, so time and bytes from earlier runs do not skew
			// the speed.
			long startElapsed = task.downloadTime;
			long startBytes = task.downloadedBytes;
			task.retriedAtBytes = 0;
			task.retryLevel = 2;

			ArrayList<Long> speeds = new ArrayList<>();

			if (showWifiWarning && Pref.wifiFlag && !AppUtils.isNetworkUsable()) {
				AppUtils.showMessageResource(R.string.set81);
				showWifiWarning = false;
			}

			while (true) {
				updateNotification();
				AppUtils.sleep(1000);

				DownloadQueue.adjustConcurrency();
				task.segments.rebalance(this);

				// When the background service stops, active segments are reset and the method
				// returns at once, skipping the completion steps below.
				if (!Back.running) {
					task.segments.resetActive();
					closeFiles();
					releaseLocks();
					return;
				}

				long timeAfterSleep = SystemClock.elapsedRealtime();
				long timeSlept = timeAfterSleep - lastTime;

				// Time accrues only while status is -1, which the probe, pre-allocation and retry
				// phases restore when they end.
				if (task.status == -1) {
					task.downloadTime += timeSlept;
				}
				task.downloadedBytes = task.segments.downloadedBytes();
				long currentBytes = task.downloadedBytes;
				// A drop in the byte sum resets the baselines, so the deltas below never go
				// negative.
				if (currentBytes < lastBytes) {
					lastBytes = 0;
					startBytes = 0;
				}

				long stepBytes = currentBytes - lastBytes;
				long receivedBytes = task.downloadedBytes - startBytes;
				long activeTime = task.downloadTime - startElapsed;

				if (task.totalBytes == 0) {
					if (activeTime != 0) {
						// Without a total size, the speed is the run average: 6,000,000 bytes over
						// 12,000 ms gives 500,000 bytes per second.
						task.speed = 1000 * receivedBytes / activeTime;
					}
				} else {
					if (timeSlept != 0) {
						// With a known total, the speed is this interval's rate: 500,000 bytes in
						// 1,000 ms gives 500,000 per second.
						task.speed = stepBytes * 1000 / timeSlept;
					}

					if (receivedBytes != 0) {
						// Remaining time scales the active time by bytes left over bytes received:
						// 4 MB received in 8,000 ms with 6 MB left gives 12,000 ms.
						task.remainingTime = (task.totalBytes - task.downloadedBytes) * activeTime / receivedBytes;
					}
				}

				if (Pref.showAverageSpeed) {
					speeds.add(task.speed);
					// Keeps a moving average over the last nine samples.
					if (speeds.size() > 9) {
						speeds.remove(0);
					}

					long sum = 0;
					for (Long speed : speeds) {
						sum += speed;
					}
					task.speed = sum / speeds.size();
				}

				// Precheck

				do {
					// Waits here while the network is unusable and the task is still in state 1,
					// refreshing the notification each second.
					task.networkWaiting = !AppUtils.isNetworkUsable();

					if (!task.networkWaiting || task.state != 1) {
						break;
					}

					updateNotification();

					DownloadQueue.adjustConcurrency();
					AppUtils.sleep(1000);
				} while (true);

				// Error

				if (Pref.downRestart && task.state == 4 && task.totalBytes != 0 && task.downloadedBytes != 0) {
					// A retry at a new byte count restarts the backoff and shows the message for
					// the first, 8-second wait.
					if (task.retriedAtBytes != task.downloadedBytes) {
						task.retriedAtBytes = task.downloadedBytes;
						task.retryLevel = 2;
						AppUtils.showMessage(AppUtils.getStringRes(R.string.s3433) + " 8 " + AppUtils.getStringRes(R.string.setb4) + " " + task.fileName);
					}

					// retryLevel goes 3, 4 and 5, giving waits of 8, 16 and 32 seconds; at 5 no
					// further retry happens, and state 4 ends the loop below.
					if (task.retryLevel != 5) {
						task.retryLevel++;
						task.retrySeconds = (int) Math.pow(2, task.retryLevel);
						task.status = 18;
						// State 1 keeps the countdown running, and the countdown ends early if the
						// state leaves 1.
						task.state = 1;

						do {
							updateNotification();

							DownloadQueue.adjustConcurrency();
							AppUtils.sleep(1000);

							task.retrySeconds--;
						} while (task.retrySeconds != 0 && task.state == 1);

						task.status = -1;

						if (task.state == 1 && task.segments.startTasks(this) == 0) {
							task.message = AppUtils.getStringRes(R.string.down17);
							task.state = 4;
						}
					}
				}

				// Any state other than 1 ends observation; with a known size, the final speed is
				// replaced by the run average.
				if (task.state != 1) {
					task.networkWaiting = false;
					if (task.totalBytes != 0 && activeTime != 0) {
						task.speed = 1000 * receivedBytes / activeTime;
					}

					task.segments.resetActive();
					closeFiles();
					break;
				}

				lastBytes = currentBytes;
				lastTime = timeAfterSleep;
			}
		}

		// Stop

		task.cancel();

		// Notification: Complete or Error

		if (task.state == 2 || task.state == 4) {
			// Finished (state 2) and failed (state 4) downloads get a final notification, a
			// message, vibration and sound.
			updateNotification();
			AppUtils.showMessage(task.message + " " + task.fileName);

			if (task.state == 2) {
				AppUtils.vibrate(Pref.vibrateFull);
				AppUtils.playSound(Pref.sondFul);
			} else {
				AppUtils.vibrate(Pref.vibrateErr);
				AppUtils.playSound(Pref.sondErr);
			}

			if (Pref.listFlag) {
				Main.currentItem = task;
			} else {
				Main.pendingDownload = task;
			}
		}

		// After

		if (task.state == 2) {
			Pref.setFoadFull(Pref.getFoadFull() + 1);

			if (task.documentUri.length() == 0) {
				AppUtils.scanMediaFile(task, true);
			}

			if (Pref.doneOpenFile) {
				task.open();
			}

			if (Pref.doneRemove) {
				task.stopAndRemove();
			}

			// Turning off Wi-Fi or mobile data, and exiting, apply only when no queued task is in
			// state 1 or 3.
			if ((Pref.doneWifiOff || Pref.doneMobileDataOff || Pref.doneExit) && DownloadQueue.countByState(1) + DownloadQueue.countByState(3) == 0) {
				if (Pref.doneWifiOff) {
					AppUtils.setWifiEnabled(false);
				}

				if (Pref.doneMobileDataOff) {
					AppUtils.setMobileDataEnabled(false);
				}

				if (Pref.doneExit) {
					Main.activityAlive = false;
				}
			}
		}

		Back.tickCount = 8;
		Back.cycleCount = 2;
		// Status 14 keeps the next queued download from starting.
		if (task.status != 14) {
			DownloadQueue.startNextQueued();
		}

		// Empty outputs left by a failed or cancelled run are removed on both routes.
		if (targetFile != null && targetFile.exists() && targetFile.length() == 0) {
			targetFile.delete();
		}

		if (documentFile != null && documentFile.exists() && documentFile.length() == 0) {
			documentFile.delete();
		}

		// The locks are released last, after all other cleanup.
		releaseLocks();
	}
}
