package com.lorbevel.kidgames.items;

/**
 * AnimalVoice game item. We have a class that remembers the speaker speaking
 * which Animal.
 * 
 */
public class VoiceAnimalPair {
	/**
	 * Both hold resource ids. The constructor takes the picture first and the sound second, the
	 * reverse of this declaration order.
	 */
	Integer myAnimalSound, myAnimalPicture;

	/**
	 * Create a Voice Animal
	 * 
	 * @param picture
	 *            -- The resource image of the Animal Item
	 * @param sound
	 *            -- The resource sound of the Animal Item
	 */
	public VoiceAnimalPair(Integer picture, Integer sound) {
		myAnimalSound = sound;
		myAnimalPicture = picture;
	}

	/**
	 * Get the Animal Item Sound Resource
	 * 
	 * @return The resource sound of the Animal Item
	 */
	public Integer getAnimalSound() {
		return myAnimalSound;
	}

	/**
	 * Get the Animal Item Image Resource
	 * 
	 * @return The resource image of the Animal Item
	 */
	public Integer getAnimalPicture() {
		return myAnimalPicture;
	}
}
