/*
 * Checks the static HPMapTaskQueue through its public calls. Tasks come out oldest first, and a
 * null add is dropped. getMapTask(int) peeks without removing and gives null out of range. Each
 * HPMapTask.doMapTask call removes exactly one task.
 */
package hmi.maptasks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import org.junit.After;
import org.junit.Test;

/**
 * The map task queue between the UI threads and the render thread: oldest first, nulls refused,
 * peeking leaves tasks queued, and one frame (HPMapTask.doMapTask) takes exactly one task.
 */
public class HPMapTaskQueueTest {

    @After
    public void tearDown() {
        // The queue is shared static state, so a task left by a failing test would throw off the
        // counts in the next one.
        HPMapTaskQueue.clearMapTask();
    }

    @Test
    public void queueIsFifoAndPeekDoesNotTake() {
        HPMapTask.HPMapTaskInterface first = task();
        HPMapTask.HPMapTaskInterface second = task();
        HPMapTaskQueue.addMapTask(first);
        HPMapTaskQueue.addMapTask(null);
        HPMapTaskQueue.addMapTask(second);
        // Three adds but a count of two: the null was not queued.
        assertEquals(2, HPMapTaskQueue.getTaskCount());

        // Index 1 returns the second task, so indexes are zero-based from the head. Index 2 equals
        // the count and -1 is below zero, and both give null.
        assertSame(second, HPMapTaskQueue.getMapTask(1));
        assertNull(HPMapTaskQueue.getMapTask(2));
        assertNull(HPMapTaskQueue.getMapTask(-1));
        assertEquals(2, HPMapTaskQueue.getTaskCount());

        assertSame(first, HPMapTaskQueue.getMapTask());
        assertSame(second, HPMapTaskQueue.getMapTask());
        assertNull(HPMapTaskQueue.getMapTask());
    }

    @Test
    public void oneFramePerTaskAndAnEmptyQueueLeavesTheViewAlone() {
        HPMapTaskQueue.addMapTask(task());
        // a no-op task on the last frame: taken, and the (absent) view is not touched
        HPMapTask.doMapTask(null, null);
        // One call removed the one queued task.
        assertEquals(0, HPMapTaskQueue.getTaskCount());
        // On an empty queue the call changes nothing and does not throw, even with null arguments.
        HPMapTask.doMapTask(null, null);
        assertEquals(0, HPMapTaskQueue.getTaskCount());
    }

    /**
     * A MapTask_None task, which the frame test runs with null arguments without a failure.
     */
    private static HPMapTask.HPMapTaskInterface task() {
        return new HPMapTask.HPMapTaskInterface() {
            @Override
            public int getMapTaskType() {
                return HPMapTask.HPMapTaskType.MapTask_None;
            }
        };
    }
}
