package sdk;

import java.util.Hashtable;

/**
 * An index to be used in a cache that replaces its oldest entry when full.
 */
public class CacheIndex{

	/**
	 * slots keeps insertion order for eviction, and keyIndex maps each key to its slot position.
	 * Both must change together.
	 */
	SlotRing slots;
	KeyIndex keyIndex;

	public CacheIndex(int maxSize){
		slots = new SlotRing(maxSize);
		keyIndex = new KeyIndex();
	}
	/**
	 * Finds an index entry by key.
	 * 
	 * @param key
	 * @return the entry or null if not found.
	 */
	public IndexEntry find(String key){
		IndexEntry result = null;
		int slotIndex = keyIndex.lookup(key);
		if(slotIndex != -1){
			result = slots.slotAt(slotIndex);
			// The slot's key is compared again so that a map entry pointing at a reused slot
			// counts as a miss.
			if(!key.equals(result.getKey())){
				result = null;
			}
		}
		return result;
	}
	public boolean isFull(){
		return slots.isFull();
	}
	public boolean add(int recordID, String key){
		boolean result = false;
		if(!slots.isFull()){
			int slotIndex = slots.add(recordID,key);
			keyIndex.put(key, slotIndex);
		}
		return result;
	}
	public int size(){
		return slots.size();
	}
	/**
	 * Resets the Index.
	 */
	public void clear(){
		slots.clear();
		keyIndex.clear();
	}
	/**
	 * Returns oldest index entry without removing.
	 */
	public IndexEntry peekOldest(){
		// The slot object returned here is reused in place by a later add. Read its key before
		// adding again.
		IndexEntry result = null;
		if(slots.isEmpty() == false){
			result = slots.peek();
		}
		return result;
	}
	/**
	 * Removes the oldest record in the cache.
	 * 
	 * @return the record id or -1 if no record id.
	 */
	public int pollOldest(){
		// Returns the record ID that was passed to add, which the slot holds as its data size, not
		// the ring position.
		int result = -1;
		IndexEntry slot = null;
		if(slots.isEmpty() == false){
			slot = slots.poll();
			keyIndex.remove(slot.getKey());
			result = slot.getDataSize();
		}
		return result;
	}
	// Nested Classes
	//-------------------------------------------------------------------------

	class SlotRing{
		/**
		 * head is the oldest position and tail the next free one. count tells full from empty,
		 * since head equals tail in both cases.
		 */
		private int head;
		private int tail;
		private int count;
		private IndexSlot [] slots;
		/**
		 * A size of 0 makes isFull true at once, so add and its modulo never run.
		 */
		SlotRing(int size){
			slots = new IndexSlot[size];
			tail = 0;
			head = 0;
			count = 0;
		}
		void clear(){
			tail = 0;
			head = 0;
			count = 0;
			// Slots are nulled so later adds build fresh slot objects.
			for(int i = 0; i < slots.length; i++){
				slots[i] = null;
			}
		}
		boolean isFull(){
			return count == slots.length;
		}
		boolean isEmpty(){
			return count == 0;
		}
		int size(){
			return count;
		}
		IndexEntry slotAt(int i){
			return slots[i];
		}
		/**
		 * Adds a new record to this ring.
		 * 
		 * @param recordID
		 * @return index of new record.
		 */
		int add(int recordID, String key){
			// Precondition: the ring is not full. CacheIndex.add checks this.
			int result = tail;
			IndexSlot slot = slots[tail];
			if(slot == null){
				slot = new IndexSlot(tail,recordID,key);
				slots[tail] = slot;
			}else{
				// The slot is updated in place. recordId stays equal to the ring position, and the
				// caller's record ID goes into dataSize.
				slot.setRecordId(tail);
				slot.setDataSize(recordID);
				slot.setKey(key);
			}
			count++;
			tail++;
			// With 3 slots, adding at position 2 wraps tail to 0.
			tail = tail % slots.length;
			return result;
		}
		/**
		 * Removes oldest record from ring.
		 *
		 * @return information about the removed record.
		 */
		IndexEntry poll(){
			// TODO check to see if slot is null.
			IndexSlot slot = slots[head];
			// Precondition: the ring is not empty; pollOldest checks this. The slot stays in the
			// array for reuse.
			count--;
			head++;
			head = head % slots.length;
			return slot;
		}
		/**
		 * Returns without removing the oldest record.
		 */
		IndexEntry peek(){
			return slots [head];
		}
	}
	static class IndexSlot implements IndexEntry{

		private int recordId;
		private int dataSize;
		private String key;
		
		IndexSlot(int pos, int len, String key){
			this.recordId = pos;
			this.dataSize = len;
			this.key = key;
		}
		public int getRecordId(){
			return recordId;
		}
		void setRecordId(int recordId){
			this.recordId = recordId;
		}
		public int getDataSize(){
			return dataSize;
		}
		void setDataSize(int dataSize){
			this.dataSize = dataSize;
		}
		public String getKey(){
			return key;
		}
		void setKey(String key){
			this.key = key;
		}
	}
	
	public static interface IndexEntry{
		public int getRecordId();
		public int getDataSize();
		public String getKey();
	}
	static class KeyIndex{
		
		Hashtable map;
		KeyIndex(){
			map = new Hashtable();
		}
		void remove(String key){
			map.remove(key);
		}
		void put(String key, int value){
		    // Hashtable throws NullPointerException on a null key.
		    map.put(key, new Integer(value));
		}
		int lookup(String key){
			// -1 means absent, since slot positions are never negative.
			int result = -1;
			Integer i = (Integer) map.get(key);
			if(i != null){
				result = i.intValue();
			}
			return result;
		}
		void clear(){
			map.clear();
		}
	}
}
