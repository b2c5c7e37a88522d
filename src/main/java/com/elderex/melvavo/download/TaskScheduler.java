/*
 * Tracks the byte-range segments of one LinkItem download and runs a DownloadThread for each of
 * them. Every access to the segment list holds that list's own monitor. DownloadThreads report
 * back through onTaskChanged, which starts a waiting segment, sets the owner's state once nothing
 * is running, or asks startSplit to cut a new segment out of the largest remaining gap. rebalance
 * keeps the active count at the host limit from HostRegistry and shares the speed limit among the
 * active segments.
 */
package com.elderex.melvavo.download;

import com.elderex.melvavo.AppUtils;
import com.elderex.melvavo.Main;
import com.elderex.melvavo.Pref;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public final class TaskScheduler
{
	/**
	 * Pairs an active segment with its gap, the bytes between its position and its endOffset;
	 * startSplit keeps these ordered largest gap first.
	 */
	public final class SplitCandidate
	{
		public Segment task;
		public long gap;
		
		public SplitCandidate(Segment myTask, long myGap)
		{
			task = myTask;
            gap = myGap;
		}
	}
	
	private LinkItem owner;
	private ArrayList<Segment> tasks = new ArrayList<Segment>();

	TaskScheduler(LinkItem loadItem)
	{
		owner = loadItem;
	}

	/**
	 * Orders by ascending startOffset using comparisons rather than subtraction, so long offsets
	 * cannot overflow an int result.
	 */
	private Comparator<Segment> startOrder = new Comparator<Segment>()
	{
		@Override
		public final int compare(Segment task1, Segment task2)
		{
			return task1.startOffset > task2.startOffset ? 1
					: task1.startOffset < task2.startOffset ? -1 : 0;
		}
	};

	public final void addTask(Segment task)
	{
		synchronized (tasks)
		{
			tasks.add(task);
		}
	}

	public final void clearTasks()
	{
		synchronized (tasks)
		{
			tasks.clear();
		}
	}

	public final int taskCount()
	{
		synchronized (tasks)
		{
			return tasks.size();
		}
	}

	public final long downloadedBytes()
	{
		synchronized (tasks)
		{
			long total = 0L;
			for (Segment task : tasks)
			{
				// Each segment adds the bytes read so far: a segment from 1000 to 1999 with
				// position 1400 adds 400.
				total += task.position - task.startOffset;
			}
			return total;
		}
	}

	/**
	 * Writes one record per segment: state, index, startOffset, position and endOffset joined by
	 * "<i>" and ended by "<t>", e.g. "1<i>0<i>0<i>400<i>999<t>"; an empty list gives an empty
	 * builder.
	 */
	public final StringBuilder serialize()
	{
		StringBuilder str = new StringBuilder();
		synchronized (tasks)
		{
			for (Segment task : tasks)
			{
				str.append(task.state);
				str.append("<i>");
				str.append(task.index);
				str.append("<i>");
				str.append(task.startOffset);
				str.append("<i>");
				str.append(task.position);
				str.append("<i>");
				str.append(task.endOffset);
				str.append("<t>");
			}
		}
		return str;
	}
	
	public final void paintProgress(Main.DownloadHolder holder)
	{
		synchronized (tasks)
		{
	        for (Segment task : tasks)
	        {
	        	if (owner.totalBytes != 0L)
	        	{
	                // A zero total would divide by zero, so nothing is drawn until it is known;
	                // with scale 1000 and total 10000, a segment from 2500 at position 5000 draws
	                // from 250 to 500.
	                long p1 = AppUtils.scale * task.startOffset / owner.totalBytes;
	                long p2 = AppUtils.scale * task.position / owner.totalBytes;
	                Main.drawHashedRect(holder.progressBar, holder.progressCanvas, p1, p2, task.state == 3 ? Main.DownloadHolder.paintBusy : Main.DownloadHolder.paintDone);
	        	}
	        }
		}
	}
	
	public final void onTaskChanged(DownloadTask taskInfo, Segment task)
	{
		boolean setAsDone = true;
		
		// A segment in state 2 frees a slot for the first segment in state 4 or 3; only one is
		// started per call, and a failed start returns without touching the owner.
		if (task.state == 2)
		{
			synchronized (tasks)
			{
				for (Segment task2 : tasks)
				{
					if (task2.state == 4 || task2.state == 3)
					{
						try
						{
							task2.state = 1;
							DownloadThread connection = new DownloadThread(owner, taskInfo, task2);
							connection.start();
							setAsDone = false;
						}
						catch (Throwable ex)
						{
							task2.state = 3;
							return;
						}
						break;
					}
				}
				// Any segment still in state 1, including one just started above, keeps the
				// download open; with algorithm 1 it also tries to split off new work.
				for (Segment task2 : tasks)
				{
					if (task2.state == 1)
					{
						setAsDone = false;
						if (Pref.getDownloadAlgorithm() == 1)
						{
							try
							{
								startSplit(taskInfo);
							}
							catch (Throwable ex)
							{
							}
						}
						break;
					}
				}
			}
			if (setAsDone || owner.failed)
			{
				owner.state = 2;
			}
		}
		else if (task.state == 4)
		{
			setAsDone = true;
			synchronized (tasks)
			{
				for (Segment task2 : tasks)
				{
					if (task2.state == 1)
					{
						setAsDone = false;
						break;
					}
				}
			}
			if (setAsDone || owner.failed)
			{
				owner.state = 4;
			}
			else if (Pref.getDownloadAlgorithm() == 1 && task.next != null)
			{
				// A segment that stopped without reading a byte hands its whole range to its next
				// segment and leaves the list.
				if (task.startOffset == task.position)
				{
					task.next.endOffset = task.endOffset;
					synchronized (tasks)
					{
						tasks.remove(task);
					}
				}
			}
		}
	}

	/**
	 * Returns how many threads started; a segment whose thread cannot be created or started goes
	 * to state 3 and is not counted.
	 */
	public final int startTasks(DownloadTask taskInfo)
	{
		int cnt = 0;
		synchronized (tasks)
		{
			for (Segment task : tasks)
			{
				if (task.state == 0 || task.state == 4)
				{
					++cnt;
					
					try
					{
						task.state = 1;
						DownloadThread connection = new DownloadThread(owner, taskInfo, task);
						connection.start();
					}
					catch (Throwable ex)
					{
						task.state = 3;
						--cnt;
					}
				}
			}
		}
		return cnt;
	}

	/**
	 * Active segments go back to state 0 so that a later startTasks picks them up again.
	 */
	public final void resetActive()
	{
		synchronized (tasks)
		{
			for (Segment task : tasks)
			{
				if (task.state == 1)
				{
					task.state = 0;
				}
			}
		}
	}
	
	/**
	 * Precondition: the list is not empty. The last segment becomes the new one's next and ends
	 * just before it: a last segment 0 to 999 and a new start of 600 leave it 0 to 599.
	 */
	public final void appendSegment(Segment newTask)
	{
		synchronized (tasks)
		{
			newTask.next = tasks.get(tasks.size()-1);
			newTask.next.endOffset = newTask.startOffset - 1;
			tasks.add(newTask);
		}
	}
	
	/**
	 * The next segment takes over the removed one's end, with an open end of -1 becoming
	 * totalBytes - 1; the walk continues down the chain while the next segment is not in state 1.
	 */
	public final void removeSegment(Segment task)
	{
		synchronized (tasks)
		{
			tasks.remove(task);
			if (task.next != null)
			{
				if (task.endOffset == -1)
				{
					task.endOffset = owner.totalBytes - 1;
				}
				task.next.endOffset = task.endOffset;
				if (task.next.state != 1)
				{
					removeSegment(task.next);
				}
			}
		}
	}
	
	private int countWithStatus(int status)
	{
		// Java monitors are reentrant, so rebalance can call this while it already holds the lock.
		synchronized (tasks)
		{
			int result = 0;
			for (Segment task : tasks)
			{
				if (task.state == status)
				{
					++result;
				}
			}
			return result;
		}
	}
	
	public final void rebalance(DownloadTask taskInfo)
	{
		synchronized (tasks)
		{
			int cntActive = 0, cntFailed = 0;
			
			// counting number of active & failed items
			for (Segment task : tasks)
			{
				if (task.state == 1)
				{
					++cntActive;
				}
				else if (task.state == 3)
				{
					++cntFailed;
				}
			}

			// rebalancing algorithm per se
			int maxTasks = HostRegistry.resolveSegments(owner);
			if (cntActive < maxTasks && cntFailed != 0)
			{
				// Sorting a copy leaves the shared list's order unchanged; the demotion loop below
				// and appendSegment depend on that order.
				ArrayList<Segment> sortedTasks = (ArrayList<Segment>)tasks.clone();
				Collections.sort(sortedTasks, startOrder);
			
				for (Segment task : sortedTasks)
				{
					if (task.state == 3)
					{
						if (countWithStatus(1) >= maxTasks)
						{
							break;
						}
						else
						{
							try
							{
								task.state = 1;
								DownloadThread connection = new DownloadThread(owner, taskInfo, task);
								connection.start();
							}
							catch (Throwable ex)
							{
								task.state = 3;
							}
						}
					}
				}
			}
			else if (cntActive > maxTasks)
			{
				// Walking from the end demotes the most recently added active segments to state 3
				// until the count is down to maxTasks.
				for (int i=tasks.size()-1; i!=-1; --i)
				{
					Segment task = tasks.get(i);
					if (task.state == 1)
					{
						if (countWithStatus(1) <= maxTasks)
						{
							break;
						}
						else
						{
							task.state = 3;
						}
					}
				}
			}
			
			// recount active segments and share the limits among them
			cntActive = 0;
			for (Segment task : tasks)
			{
				if (task.state == 1)
				{
					++cntActive;
				}
				else if (task.state == 3)
				{
				}
			}
			
			if (cntActive != 0)
			{
				int speedLimit = HostRegistry.resolveSpeedLimit(owner);
				int speedDiv = AppUtils.sliderToBytes(speedLimit);
				for (Segment task : tasks)
				{
					if (task.state == 1)
					{
						// Each active segment gets an equal share of 128 * speedLimit, never below
						// 768: speedLimit 100 with four active segments gives 3200.
						task.bufferSize = 128 * speedLimit / cntActive;
						if (task.bufferSize < 768)
						{
							task.bufferSize = 768;
						}
						// A speedLimit of exactly 961 sets no delay; otherwise the delay grows
						// with buffer size and active count over speedDiv.
						task.readDelay = speedLimit == 961 ? 0 : 1000 * task.bufferSize * cntActive / speedDiv;
					}
				}
			}
		}
	}
	
	/**
	 * With any segment in state 3 this only rebalances; otherwise a background thread waits 100 ms
	 * and, if fewer segments are active than the host allows, splits the active segment with the
	 * largest gap.
	 */
	public final void startSplit(final DownloadTask taskInfo)
	{
		int frozenCount = countWithStatus(3);
		if (frozenCount != 0)
		{
			rebalance(taskInfo);
		}
		else
		{
			Thread splitter = new Thread()
			{
				@Override
				public final void run()
				{
					AppUtils.sleep(100L);

					ArrayList<Segment> activeTasks = new ArrayList<Segment>();
					
					synchronized (tasks)
					{
						for (Segment task : tasks)
						{
							if (task.state == 1)
							{
								activeTasks.add(task);
							}
						}
					}
					if (activeTasks.size() < HostRegistry.resolveSegments(owner))
					{
						long curTime = System.currentTimeMillis();
						long minimum_size = Pref.getMinPartSize() * 2048;
						
						ArrayList<SplitCandidate> splittable = new ArrayList<SplitCandidate>();
						for (Segment task : activeTasks)
						{
							long gap = task.endOffset - task.position;
							if (gap > minimum_size)
							{
								long speed = 0;
								// Speed stays 0 when the segment started in this same millisecond,
								// avoiding a division by zero.
								if (curTime != task.startedAt)
								{
									speed = (task.position - task.startOffset) * 1000 / (curTime - task.startedAt);
								}
								// Only gaps that would take over 12 seconds at current speed are
								// split: at 100000 bytes per second, 2000000 qualifies and 1000000
								// does not.
								if (speed * 12L < gap)
								{
									// keep candidates sorted by gap, largest first
									boolean add2end = true;
									for (int i=0; i<splittable.size(); ++i)
									{
										if (gap > splittable.get(i).gap)
										{
											splittable.add(i, new SplitCandidate(task, gap));
											add2end = false;
											break;
										}
									}
									if (add2end)
									{
										splittable.add(new SplitCandidate(task, gap));
									}
								}
							}
						}

						if (splittable.size() != 0)
						{
							SplitCandidate candidate = splittable.get(0);
							Segment newTask = new Segment();
							newTask.state = 1;
							newTask.index = 1;
							// The new segment takes the upper half of the gap: position 1000 and
							// end 9000 give a new segment from 5000 to 9000, and the old one ends
							// at 4999.
							newTask.startOffset = candidate.task.position + candidate.gap / 2;
							newTask.position = newTask.startOffset;
							newTask.endOffset = candidate.task.endOffset;
							newTask.next = candidate.task;
							candidate.task.endOffset = newTask.startOffset - 1;
							owner.segments.addTask(newTask);
							DownloadThread connection = new DownloadThread(owner, taskInfo, newTask);
							// run() downloads on this splitter thread instead of starting another
							// one.
							connection.run();
						}
					}
				}
			};
			splitter.start();
		}
	}
}
