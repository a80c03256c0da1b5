package tree.refcount;

import java.util.concurrent.atomic.AtomicIntegerFieldUpdater;

import kotlinx.coroutines.internal.ConcurrentLinkedListNode;

public abstract class RefCountedNode<S extends RefCountedNode<S>> extends ConcurrentLinkedListNode<S> {
  public static final AtomicIntegerFieldUpdater cleanedAndPointersUpdater = AtomicIntegerFieldUpdater
      .newUpdater(RefCountedNode.class, "cleanedAndPointers");

  public final long key;
	private volatile int cleanedAndPointers;

  public RefCountedNode(final long key, final S parent, final int pointers) {
    super(parent);
    this.key = key;
    // the pointer count is kept above the lower 16 bits
    this.cleanedAndPointers = pointers << 16;
  }

  /**
   Check whether the node is ready to be released.
   **/
  @Override
  public boolean isRemoved() {
    return cleanedAndPointers == getPendingCount() && !isTail();
  }

  /**
   This base method releases a pointer.
   @return true if the node is releasable afterwards
   **/
  public final boolean releasePointer() {
    // One pointer is worth 0x10000; with two pointers and pending count 0, two releases bring the
    // counter to 0 and only the second returns true.
    return cleanedAndPointersUpdater.addAndGet(this, -0x10000) == getPendingCount() && !isTail();
  }

  /**
   Tries to acquire an additional reference of this node.
   @return false if the node is already releasable
   **/
  public final boolean tryAcquire() {
    int cap;
    do {
      cap = cleanedAndPointers;
      // Once the node has reached its releasable value, no new reference may be taken, so a node
      // about to be released is never revived.
      if (cap == getPendingCount() && !isTail()) {
        return false;
      }
    } while (!cleanedAndPointersUpdater.compareAndSet(this, cap, cap + 0x10000));

    return true;
  }

  /**
   Get the counter value at which this node is releasable.
   **/
  public abstract int getPendingCount();
}
