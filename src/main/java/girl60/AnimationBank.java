package girl60;

class AnimationBank {

	static final int ACTIVE_FLAG = 1;
	private volatile boolean running = false;
	private AnimationSlot[] slots;


	/**
	 * @param numSlots The number of AnimationSlot instances that will be created
	 */
	public AnimationBank(int numSlots) {
		try{
			// New slots are all null until loadSlot fills them. start, stop, restartSlot and
			// prepareSlot skip null slots, but refreshAll and getSlotValue expect every slot they
			// touch to be loaded.
			slots = new AnimationSlot[numSlots];
		} catch (Exception e){
			for (int count = 0; count < slots.length; count++){
				slots[count] = null;
			}
		}
	}

	public void start() {
			synchronized (this) {
				// running is set before the slots are started or stopped.
				running = true;
			}
			for (int s = 0; s < slots.length; ++s) {
				if (slots[s] != null)
					slots[s].start();
			}
	}

	public void stop() {
			synchronized (this) {
				running = false;
			}
			for (int s = 0; s < slots.length; ++s) {
				if (slots[s] != null)
					slots[s].stop();
			}
	}

	public void loadSlot(final int slotId, final String hex, final int totalFrames){
		try {
				// Any failure here, such as odd length, bad digits or slotId out of range, is
				// swallowed and leaves the slot as it was.
				slots[slotId] = new AnimationSlot(hexToBytes(hex), totalFrames);
			} catch (Exception e) {}
    }
	
	public int getCount(final int codeSlot, final String urlPath){
		// This is the capacity, counting slots never loaded. The arguments are not used.
		return slots.length;
	}

	public void refreshAll(int code){
		for(int i = 0 ; i< slots.length;i++){
			slots[i].refresh(code);
		}
	}
	
	public int getSlotValue(final int slotCode){
		return slots[slotCode].getValue();
	}
    
	public void restartSlot(int slotCode, int animCode){
		if (slots[slotCode] != null) {
			slots[slotCode].reset();
			slots[slotCode].setAnimation(animCode);
		}
	}

	public void prepareSlot(int slotCode){
		if (slots[slotCode] != null) {
			slots[slotCode].reset();
		}
	}

	/**
	 * Derive an array of bytes from its hexadecimally-encoded form.
	 *
	 * @param hex A list of hex digits, without spaces.
	 * @return An array of bytes (binary) data
	 * @throws Exception If some hex digit could not be parsed.
	 */
	private static byte[] hexToBytes(String hex) throws Exception {
		if (hex.length() % 2 != 0) {
			throw new Exception("Must be an even number of hex digits");
		}

		byte[] bytes = new byte[hex.length() / 2];

		for (int i = 0; i < bytes.length; ++i) {
			String digits = hex.substring(i * 2, (i * 2) + 2);

			// Integer.parseInt accepts a leading minus, so a pair like "-1" would otherwise parse
			// to -1 and be taken as a byte.
			if (digits.charAt(0) == '-') {
				throw new Exception("Invalid hex digit: " + "-");
			}

			int value;
			try {
				value = Integer.parseInt(digits, 16);
			} catch (NumberFormatException nfe) {
				throw new Exception("Invalid hex digits: " + digits);
			}
			// Se espera que aqui el valor este entre 0 y 255
			bytes[i] = (byte) value;
		}
		return bytes;
	}
}
