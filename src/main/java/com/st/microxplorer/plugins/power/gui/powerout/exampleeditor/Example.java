package com.st.microxplorer.plugins.power.gui.powerout.exampleeditor;

import com.st.microxplorer.plugins.power.util.GraphicalSetting;
import com.st.microxplorer.plugins.power.util.Traces;

import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.InputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

/**
 * Object used to store and manage an example data
 * 
 *
 */
public class Example implements Serializable {
	
	private static final long serialVersionUID = 1L;
	
	// *** PATH CONSTANTS ****
	/** Relative path to the image file for the displayed slides */
	private static final String IMAGE_PATH_WITHOUT_BACKSLASH = GraphicalSetting.SLIDES_PATH;
	
	
	// *** SUFFIX CONSTANTS ****
	/** Suffix used to build the example slide file name (ex: STM32L476RG_G9_ex1_slide1.png) */
	private static final String SLIDE_SUFFIX = "_slide";
	/** Prefix used to build example sequence file name (ex: STM32L476RG_seq_ex1.pcs) */
	private static final String SEQUENCE_PREFIX = "seq_ex";
	
	// *** SHORTCUT CONSTANTS ****
	/** Shortcut used to identify the example in file names: "ex1", "ex2", etc. */
	private static final String EXAMPLE_SHORTCUT = "ex";
	
	// *** FIELDS ***
	/** Example name displayed in the example editor panel */
	private String name;
	/** Example short description displayed in the example editor panel */
	private String shortDescription;

	/** Image set associated to the example, displayed as slide in the example slide panel; built with the IMAGE_PATH_WITHOUT_BACKSLASH, 
	 * load category, example shortcut, SLIDE_SUFFIX suffix and a rank number, the first name is "STM32L476RG_G9_ex1_slide1.png" (STM32L476RG: MCU name, G9: load,  ex1: first example)
	 */
	private transient List<Image> slidesSet;
	/** Load category corresponding to the example */
	private String category;
	/** Rank in the example editor panel */
	private int number;
	
	/**
	 * Constructor Used to create the default example used if there is no image associated, or default example name and description if there are standard examples
	 * 
	 * @param category : load category used; used to display the associate image in the example slide panel
	 * @param exampleName : example name displayed in the example editor panel
	 * @param description : example short description displayed in the example editor panel
	 * 
	 */
	public Example(String category, String exampleName, String description) {
		// number is never set here and stays 0, so an example built by this constructor is always
		// a default example.
		name = exampleName; shortDescription = description; this.category = category; 
		buildSlidesSet();
	}

	public String getName() {
		return name;
	}
	
	// ******************** METHODS ********************
	
	/**
	 * Return the example sequence file name (built with load category + "_" + SEQUENCE_PREFIX + Example number + .pcs), ex: STM32L476RG_seq_ex1.pcs
	 * 
	 * @return String : sequence file name built
	 */
	public String buildSequenceFile() {
		// For example, category "STM32L476RG" and number 2 give "STM32L476RG_seq_ex2.pcs".
		return category + "_" + SEQUENCE_PREFIX + number + ".pcs";
	}

	String getShortDescription() {
		return shortDescription;
	}

	String getCategory() {
		return category;
	}

	int getNumber() {
		return number;
	}

	List<Image> getSlidesSet() {
		return slidesSet;
	}

	boolean isDefaultExample() {
		// Number 0 marks the default example; this includes JSON entries that give no number.
		return number == 0;
	}
	
	// ******************** IMAGES HELPER METHOD ********************

	/**
	 * Method used to build all the example slides : search the number of slides and add it in the slides set in the right running order
	 * 
	 * File in the resource IMAGE_PATH_WITHOUT_BACKSLASH: 
	 * STM32L476RG_G9_ex1_slide1.png / STM32L476RG_G9_ex1_slide2.png
	 * STM32L476RG : MCU name, G9: load, ex1: first example, slide1 : first slide of the example1.
	 * 
	 * If there is no slide image, we use the default image "NoExample.png".
	 */
	void buildSlidesSet() {
		// Must be called again after loading from JSON or deserialization: slidesSet is transient,
		// so it is not restored and stays null until rebuilt. Each call replaces the previous set.
		slidesSet = new ArrayList<>();
		
		// retrieve the number of slides for this example
		int calculatedSlidesNumber = getCalculatedSlidesNumber();
		
		// At least one entry is always added, so the slide set is never empty.
		if (calculatedSlidesNumber > 0) {
			for (int slideNumber = 1; slideNumber <= calculatedSlidesNumber; slideNumber++) {
				slidesSet.add(getImage(buildSlideFileNameWithPath(slideNumber)));
			}
		} else {
			slidesSet.add(getImage(IMAGE_PATH_WITHOUT_BACKSLASH + "NoExample.png"));
		}
	}
	
	/**
	 * Private method used to build the slide file name with its path, ex for the first example, with 2 slides: "STM32L476RG_G9_ex1_slide1.png" and "STM32L476RG_G9_ex1_slide2.png"
	 * The concatenation is: IMAGE_PATH_WITHOUT_BACKSLASH + load category + "_" + EXAMPLE_SHORTCUT + example number + SLIDE_SUFFIX + slide number + ".png"
	 * 
	 * @param slideNumber : current slide number
	 * @return String : the slide file name built
	 */
	private String buildSlideFileNameWithPath(int slideNumber) {
		return IMAGE_PATH_WITHOUT_BACKSLASH + category + "_" + getShortcut() + SLIDE_SUFFIX + slideNumber + ".png";
	}
	
	/**
	 * Private method used to build the example shortcut, used to build then slide file name
	 * 
	 * @return String for the example shortcut, ex: "ex1", "ex2", "ex3", ... "exn"
	 */
	private String getShortcut() {
		return EXAMPLE_SHORTCUT +  number;
	}
	
	/**
	 * 
	 * Private method used to count the slides number for a given example by looking up the slide resources
	 * 
	 * @return the number of slides for the example
	 */
	private int getCalculatedSlidesNumber() {
		boolean slideFileFound = true;
		int slideNumber = 1;

		while (slideFileFound) {
			// The leading "/" makes Class.getResource resolve from the classpath root. This
			// matches the ClassLoader lookup in getImage, which takes no leading slash.
			if (getClass().getResource("/" + buildSlideFileNameWithPath(slideNumber)) == null) {
				slideFileFound = false;
			} else {
				slideNumber = slideNumber + 1;
			}
		}
		// The loop stops at the first missing slide, so this returns the count of consecutive
		// slides from 1. For example, if slide1 and slide2 exist, it stops at 3 and returns 2.
		// Slides after a gap are ignored.
		slideNumber = slideNumber - 1;
		return slideNumber;
	}

	/**
	 * Private method used to create an stored in memory the buffered images used in this example
	 * 
	 * @param imageName : image file name to read
	 * @return BufferedImage : image build with the file name read, null on error
	 */
	private BufferedImage getImage(String imageName) {
		BufferedImage preLoadedImage = null; 
		
		// ImageIO.read leaves the stream open; it is closed here.
		try (InputStream imageStream = this.getClass().getClassLoader().getResourceAsStream(imageName)) {
			// A missing or unreadable resource is only traced, and null is returned. The caller
			// adds that null to the slide set as it is.
			preLoadedImage = ImageIO.read(imageStream);
		} catch (Exception e) {
			Traces.exceptionTrace("[Example/getImage] error: " + e);
		}
		return preLoadedImage;
	}
}
