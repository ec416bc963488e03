package com.st.microxplorer.plugins.power.gui.powerout.exampleeditor;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.st.microxplorer.customgui.STGraphicChart;
import com.st.microxplorer.customgui.STGuiConst;
import com.st.microxplorer.plugins.power.PowerMsg;
import com.st.microxplorer.plugins.power.gui.common.BorderedPanel;
import com.st.microxplorer.plugins.power.util.CommonConstants;
import com.st.microxplorer.plugins.power.util.SharedServices;
import com.st.microxplorer.plugins.power.util.Traces;
import com.st.microxplorer.stobjects.STLevelThreeButton;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.LayoutManager;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.WindowConstants;

import org.apache.log4j.Logger;

/**
 * 
 * Examples editor window displaying the examples list with their slides, 
 * and notifying its listener when an example sequence has to be loaded
 *
 */
public class ExampleEditor {

	/** Logger for example editor error trace */
	static final Logger LOGGER = Logger.getLogger(ExampleEditor.class.getName());

	// *** SLIDES PANEL SIZE CONSTANTS ***
	private static final int WINDOW_MINIMUM_WIDTH = STGuiConst.resizeInt(400);
	private static final int WINDOW_MINIMUM_HEIGHT = STGuiConst.resizeInt(350);
	private static final int WINDOW_INITIAL_WIDTH = STGuiConst.resizeInt(1300);
	private static final int WINDOW_INITIAL_HEIGHT = STGuiConst.resizeInt(852);
	/** Height added to the window height for each example */
	private static final int EXAMPLE_HEIGHT = STGuiConst.resizeInt(13);

	// *** EXAMPLES AND SEQUENCES NUMBER CONSTANT ***
	/** The north panel is made of 3 columns: Example name, sequence label, description */
	private static final int NORTH_PANEL_COLUMN_NUMBER = 3;

	// *** COLOR CONSTANTS ***
	/** Color used to display the currently selected example name and its sequence label */
	private static final Color DARK_RED_COLOR = STGraphicChart.Purple.getColor();
	/** Color used to display in blue the example names and sequence labels */
	private static final Color BLUE_COLOR = STGraphicChart.LightBlue.getColor();

	// *** IHM CONSTANTS ***
	/** Tooltip/label start when the user moves the mouse about the currently example name */
	private static final String TOOLTIP_EXAMPLE_START = "Click to display ";
	/** Tooltip/label end when the user moves the mouse about the currently example name */
	private static final String TOOLTIP_EXAMPLE_END = " slides";
	/** Tooltip/label start when the user moves the mouse about the currently sequence name */
	private static final String TOOLTIP_SEQUENCE_START = "Click to load ";
	/**  Tooltip/label end when the user moves the mouse about the currently sequence name */
	private static final String TOOLTIP_SEQUENCE_END = " sequence";
	
	// *** FILE CONSTANTS ***
	/**  suffix of the Json file read; the prefix is the current example load category, as for example STM32L476RG_examples.json */
	private static final String EXAMPLES_JSON_FILE_SUFFIX = "_examples.json";
	
	// *** FIELDS ***
	/** Dialog window displaying the examples list and the slides panel displaying the slides for the current selected example */
	private JDialog examplesDialog;
	
	/** Slide panel displayed in the center of the window, with slides for the example currently selected */
	private JPanel slidePanel;
	/** Resizable image panel displayed in the slide panel; used to resize image according to the panel features */
	private ResizablePanel slideResizedPanel;
	/** Set when the sequence load has been cancelled, so that the sequence label colors are not updated */
	private boolean isSequenceLoadCancelled;
	
	/** "< Previous" button; disabled when currentSlideNb = 0 */
	private STLevelThreeButton prevButton;
	/** "Next >" button; disabled when currentSlideNb = maxSlidesNb */
	private STLevelThreeButton nextButton;
	/** Slide panel title start displayed, ex: for the current example, name = "First demonstration" */
	private JLabel slideShowTitleStart;
	/** Slide panel title end displayed, ex: for the current slide, number 2, and for the current example, 5 slides = "(Slide 2 of 5)" */
	private JLabel slideShowTitleEnd;
	
	/** Current title; updated with the example name when changed by the user */
	private String currentTitle;
	/** Index of the currently displayed slide; counting the slides starts from 0 */
	private int currentSlideNb;
	/** Index of the last slide of the currently displayed example, used to enable or disable 
	 *  "next" and "previous" buttons */
	private int maxSlidesNb;
	
	/**  Category used by the editor to access to the corresponding json file and generate the list of examples */
	private String category;
	/**  Number of examples existing for the PCC; set according the example list size */
	private int numberOfExamples;
	/**  Slides list containing the slide images for the currently selected example */
	private List<Image> slidesList;

	/** List containing the example name labels, used to update color when the current example changes */
	private List<JLabel> exampleLabelsList = new ArrayList<>();
	/** List containing the example sequence labels */
	private List<JLabel> sequenceLabelsList = new ArrayList<>();
	
	/** Used to fire the "LOAD_EXAMPLE_SEQUENCE" event to the listener */
	private PropertyChangeSupport boundSupport;
	
	
	// ******************** EXAMPLE EDITOR CONSTRUCTOR ********************
	
	/**
	 * Example editor window constructor
	 * 
	 * @param propertyChangeListener : listener notified when an example sequence has to be loaded
	 * @param frame : frame associated to the PCC
	 * @param examplesViewerButton : link to the button currently used by the user
	 * @param category : associated load category
	 * 
	 * 
	 */
	public ExampleEditor(PropertyChangeListener propertyChangeListener, Frame frame, JButton examplesViewerButton, String category) {
		
		this.category = category;
		boundSupport = new PropertyChangeSupport(this);
		boundSupport.addPropertyChangeListener(propertyChangeListener);
		List<Example> examplesList = new ArrayList<>();

		// category must be non-null; an empty category selects the dummy example.
		if (!category.isEmpty()) {
			// If the file cannot be read, only the IOException is logged and the list is empty.
			// Gson parse errors are not IOException and propagate.
			examplesList = buildExamplesList();
			numberOfExamples = examplesList.size();

			// Gson leaves the transient slidesSet unset, so the slides must be built for every
			// parsed example before use.
			for (Example example : examplesList) {
				example.buildSlidesSet();
			}

			// With no examples, slidesList stays null, and no slide is displayed at startup.
			if (!examplesList.isEmpty()) {
				fillSlidesList(examplesList.get(0).getSlidesSet());
			}
		} else {		
			// we set dummy examples titles
			examplesList.add(new Example("", "", "Sorry, example(s) not yet available for selected MCU"));
			// The dummy example has number 0, so it gets no sequence label. Its empty name becomes
			// the startup title, and with an empty category it looks up "_ex0_slide1.png" before
			// falling back to NoExample.png.
			fillSlidesList(examplesList.get(0).getSlidesSet());
		}

		// we build the example editor window
		examplesDialog = new JDialog(frame, "STM32CubeMX PCC: " + examplesViewerButton.getText(), false);
		// Closing is handled by the window listener, which only hides the dialog, so its state is
		// kept for the next opening. setDisposeOnClose switches to disposal.
		examplesDialog.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);

		examplesDialog.setLayout(new BorderLayout());
		examplesDialog.setMinimumSize(new Dimension(WINDOW_MINIMUM_WIDTH, WINDOW_MINIMUM_HEIGHT));
		examplesDialog.setIconImage(CommonConstants.ICON_IMAGE);
		// Grows by one row height per example. For example, with unscaled values 852 + 4 × 13 =
		// 904 for four examples.
		examplesDialog.setSize(WINDOW_INITIAL_WIDTH, WINDOW_INITIAL_HEIGHT + (EXAMPLE_HEIGHT * numberOfExamples));
		// Centred once it has its size.
		examplesDialog.setLocationRelativeTo(frame);
		
		// Order matters. buildEditorPanel sets currentTitle from the default example, and
		// buildButtonsPanel then reads it into the title label. buildButtonsPanel creates the
		// title labels and buttons, which displaySlide in buildSlidePanel writes to; they would
		// still be null if the calls were swapped.
		examplesDialogListener(examplesViewerButton);
		
		buildEditorPanel(examplesList, examplesViewerButton.getText());
		
		buildButtonsPanel(PowerMsg.get().CENTER_EX_TITLE);
		
		buildSlidePanel(PowerMsg.get().SOUTH_EX_TITLE);
		
	}


	// ******************** GETTERS/SETTERS ********************
	
	
	/**
	 * @return the editor examplesDialog to open it
	 */
	public JDialog getExamplesEditorWindow() {
		return examplesDialog;
	}
	
	
	/**
	 * @return boolean
	 */
	public boolean isSequenceLoadCancelled() {
		return isSequenceLoadCancelled;
	}

	/**
	 * @param value : new value for isSequenceLoadCancelled
	 */
	public void setSequenceLoadCancelled(boolean value) {
		// Meant to be called by the listener while firePropertyChange is running.
		this.isSequenceLoadCancelled = value;
	}

	
	/**
	 * Change the Visible state
	 * 
	 * @param visible : true to "open" and display the editor window
	 */
	public void setVisible(boolean visible) {

		this.examplesDialog.setVisible(visible);
	}
	
	/**
	 * Used to dispose the window on close
	 */
	public void setDisposeOnClose() {

		examplesDialog.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
	}
	 
	
	
	// ******************** EXAMPLE EDITOR HELPER METHODS ********************

	/**
	 * Private method that builds the list of examples by parsing the json file containing the examples metadata
	 * 
	 * @return List<Examples> : list of the examples built
	 */
	private List<Example> buildExamplesList() {
		List<Example> examplesList = new ArrayList<>();
		// For example, with category "STM32L476RG" this reads "STM32L476RG_examples.json" in the
		// examples folder.
		String jsonExampleFile = SharedServices.getPowerExamplesFolderPath() + File.separator + category + EXAMPLES_JSON_FILE_SUFFIX;

		// we read the json file and build the list of Example from it
		try (JsonReader jsonExamplesReader = new JsonReader(new FileReader(jsonExampleFile))) {
			// The anonymous TypeToken subclass keeps the generic type, so Gson builds Example
			// objects rather than maps.
			Type examplesListType = new TypeToken<ArrayList<Example>>() {
			}.getType();
			examplesList = new Gson().fromJson(jsonExamplesReader, examplesListType);
		} catch (IOException e) {
			LOGGER.error("Error reading Json file: " + e);
		}
		return examplesList;
	}

	/**
	 * Private method used to build the "slide panel" (in the center of the window) used to display the selected slides
	 * 
	 * @param title : title used to display panel title
	 */
	private void buildSlidePanel(String title) {
		slidePanel = addPanelToWindow(title, new GridLayout(1, 1), BorderLayout.CENTER);

		if (isSlidesListBuilt()) {
			displaySlide();
		}
		
		// These resets run after buildButtonsPanel has already set the button states. displaySlide
		// recomputes maxSlidesNb from slidesList on every navigation, which restores it.
		currentSlideNb = 0;
		isSequenceLoadCancelled = false;
		Traces.debugTrace("[ExampleEditor/buildSlidePanel] maxSlidesNb before RESET: " + maxSlidesNb);
		maxSlidesNb = 0;
		Traces.debugTrace("[ExampleEditor/buildSlidePanel] maxSlidesNb after RESET: " + maxSlidesNb);
		// With no constraint, BorderLayout places the slide panel at CENTER.
		examplesDialog.add(slidePanel);
	}

	/**
	 * Private method used to build the buttons panel (in the south of the window) used for buttons and label display.
	 * Define and add the 2 navigation buttons (previous and next) with their actionListener and set their enable state.
	 * add the slide panel title: starts based on the currently selected example  and the end is based on the currently display slide.
	 * 
	 * @param title : title used to display panel title
	 */
	private void buildButtonsPanel(String title) {
		
		// we add the "prev" and "next" navigation buttons
		prevButton = new STLevelThreeButton("< Previous");
		nextButton = new STLevelThreeButton("Next >");
		
		Traces.debugTrace("[ExampleEditor/buildButtonsPanel] maxSlidesNb before update: " + maxSlidesNb);
		slideShowTitleStart = new JLabel(currentTitle);
		// Both indices are still 0 here. displaySlide replaces this text with 1-based numbers.
		slideShowTitleEnd = new JLabel("(Slide " + currentSlideNb + " of " + maxSlidesNb + ")");
		
		JPanel centerPanel = addPanelToWindow(title, new GridLayout(1, 4), BorderLayout.CENTER);
		
		centerPanel.add(prevButton);
		centerPanel.add(Box.createRigidArea(new Dimension(STGuiConst.resizeInt(4), STGuiConst.resizeInt(7))));
		centerPanel.add(slideShowTitleStart);
		centerPanel.add(slideShowTitleEnd);
		centerPanel.add(nextButton);

		prevButton.addActionListener(prevButtonListener);
		nextButton.addActionListener(nextButtonListener);
		
		if (isSlidesListBuilt()) {
			// Last index, not count: three slides give 2.
			maxSlidesNb = slidesList.size() - 1;
			Traces.debugTrace("[ExampleEditor/buildButtonsPanel] maxSlidesNb after update: " + maxSlidesNb);
		}
		updateNextPrevButtonsState();
		// addPanelToWindow first placed this panel at CENTER. Adding it again moves it to SOUTH,
		// leaving CENTER for the slide panel.
		examplesDialog.add(centerPanel, BorderLayout.SOUTH);
	}
	
	/**
	 * Private method used to add the examples panel in the north of the window, with its title and 3 columns: 
	 * - example name 
	 * - (if no default example) corresponding example sequence label to load
	 * - example short description
	 * 
	 * @param examplesList : examples list to add in the north panel
	 * @param title : panel title
	 */
	private void buildEditorPanel(List<Example> examplesList, String title) {
	
		// we fill with the selected example list each field row
		JPanel northPanel = addPanelToWindow(title, new GridLayout(examplesList.size(), NORTH_PANEL_COLUMN_NUMBER), BorderLayout.NORTH);
		
		for (Example example : examplesList) {
			addExampleInNorthPanel(example, northPanel);
		}
	}

	/**
	 * Helper method used to create a bordered panel with its title and add it to the selected position of the window (North / Center / South)
	 * 
	 * @param title : panel title
	 * @param layoutManager : layout used to lay out components
	 * @param position : position: BorderLayout.NORTH , BorderLayout.CENTER or BorderLayout.SOUTH
	 * 
	 * @return JPanel : panel created and added to ExampleEditor window
	 */
	private JPanel addPanelToWindow(String title, LayoutManager layoutManager, Object position) {
		BorderedPanel borderedPanel = new BorderedPanel(title, layoutManager);
		JPanel panel = borderedPanel.getPanel();
		examplesDialog.add(panel, position);
		return panel;
	}

	/**
	 * Private method used to add the example line in the north panel; the sequence label is only built if this is not the default example.
	 * 
	 * Defines the mouse listeners of the example labels
	 * 
	 * @param example : example currently processed
	 * @param northPanel : panel to add lines to
	 */
	private void addExampleInNorthPanel(Example example, JPanel northPanel) {

		// first column: example name
		JLabel exampleLabel = new JLabel(String.format("<HTML><U>%s</U></HTML>", example.getName()));
		exampleLabel.setForeground(BLUE_COLOR);
		northPanel.add(exampleLabel);
		exampleLabelsList.add(exampleLabel);
		exampleLabel.addMouseListener(slidesMouseListener(example));

		// for the default example without sequence, the sequence label is empty
		if (example.isDefaultExample()) {
			// The empty cell keeps the three-column grid aligned. If several default examples
			// exist, the last one sets the startup title.
			northPanel.add(new JLabel());
			
			// we init the title bar at startup with the current example name
			currentTitle = example.getName();

		} else {
			// second column: link to load the example sequence
			JLabel sequenceLabel = new JLabel(String.format("<HTML><U>%s</U></HTML>", TOOLTIP_SEQUENCE_START + example.getName() + TOOLTIP_SEQUENCE_END));
			sequenceLabel.setForeground(BLUE_COLOR);
			northPanel.add(sequenceLabel);
			// Default examples add no sequence label, so this list can be shorter than
			// exampleLabelsList.
			sequenceLabelsList.add(sequenceLabel);
			sequenceLabel.addMouseListener(sequenceMouseListener(example));
		}

		// third column: example description
		JLabel descriptionLabel = new JLabel(example.getShortDescription());
		northPanel.add(descriptionLabel);
	}
	
	/**
	 * Private method used to build a clickable label (DARK_RED_COLOR when selected, BLUE_COLOR if not) on the current example: 
	 * the fact to click on this link display the corresponding example slides
	 * 
	 * @param example : example processed
	 * @return MouseAdapter : listener handling tooltip, cursor and click on the example label
	 */
	private MouseAdapter slidesMouseListener(Example example) {
		return new MouseAdapter() {
			/** The tooltip: "Click to display..." when the user goes on the slide example links */
			@Override
			public void mouseEntered(MouseEvent mouseEvent) {
				setTooltipOnHandCursor(mouseEvent, TOOLTIP_EXAMPLE_START + example.getName() + TOOLTIP_EXAMPLE_END);
			}
			
			/** The exit to set the default label cursor style */
			@Override
			public void mouseExited(MouseEvent mouseEvent) {
				setDefaultCursor(mouseEvent);
			}
			
			/** The fact to click on this link display the corresponding example slides and change the label colors */
			@Override
			public void mouseClicked(MouseEvent mouseEvent) {
				JLabel label = (JLabel) mouseEvent.getSource();
				refreshSlideSet(example.getSlidesSet(), example.getName());
				updateLabelsColor(label, exampleLabelsList);
			}
		};
	}
	
	/**
	 * Private method used to set the hand cursor and the tooltip of the clickable label (example or sequence)
	 * 
	 * @param mouseEvent : mouse event whose source is the label
	 * @param tooltip : the text displayed in the tooltip
	 * 
	 */
	private void setTooltipOnHandCursor(MouseEvent mouseEvent, String tooltip) {
		JLabel label = (JLabel) mouseEvent.getSource();
		label.setCursor(new Cursor(Cursor.HAND_CURSOR));
		label.setToolTipText(tooltip);
	}
	
	/**
	 * Private method used to remove the tooltip of the clickable label (example or sequence)
	 * and set the standard cursor
	 * 
	 * @param mouseEvent : mouse event whose source is the label
	 * 
	 */
	private void setDefaultCursor(MouseEvent mouseEvent) {
		JLabel label = (JLabel) mouseEvent.getSource();
		label.setToolTipText(null);
		label.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
		label.repaint();
	}

	/**
	 * Private method used to build a clickable label (DARK_RED_COLOR when selected, BLUE_COLOR if not) on the current example sequence: the fact to click on this link starts the example sequence.
	 * 
	 * @param example : example processed
	 * @return MouseAdapter : listener firing the "LOAD_EXAMPLE_SEQUENCE" event when the label is clicked
	 */
	private MouseAdapter sequenceMouseListener(Example example) {
		return new MouseAdapter() {
			/** The tooltip: "Click to load..." when the user goes on the sequence links */
			@Override
			public void mouseEntered(MouseEvent mouseEvent) {
				setTooltipOnHandCursor(mouseEvent, TOOLTIP_SEQUENCE_START + example.getName() + TOOLTIP_SEQUENCE_END);
			}
			
			/** The exit to set the default label cursor style */
			@Override
			public void mouseExited(MouseEvent mouseEvent) {
				setDefaultCursor(mouseEvent);
			}
			
			/** The fact to click on this link starts the example sequence and change the label colors */
			@Override
			public void mouseClicked(MouseEvent mouseEvent) {
				JLabel label = (JLabel) mouseEvent.getSource();
				// The listener runs synchronously inside this call and may call
				// setSequenceLoadCancelled(true), which is read just below. The old value "" never
				// equals an Example, so the event is never suppressed as unchanged.
				boundSupport.firePropertyChange("LOAD_EXAMPLE_SEQUENCE", "", example);
				if (isSequenceLoadCancelled) {
					// The flag is cleared here so that one cancellation does not affect the next
					// load.
					isSequenceLoadCancelled = false;
				} else {
					updateLabelsColor(label, sequenceLabelsList);
				}
			}
		};
	}
	

	// ******************** SLIDES PANEL HELPER METHODS ********************


	/**
	 * Listener for next slide select, on click "Next >" button: increments the current slide index, remove the slide and update the display
	 * 
	 */
	private ActionListener nextButtonListener = new ActionListener() {
		@Override
		public void actionPerformed(ActionEvent e) {
			// Next is disabled at the last index, so the increment cannot pass maxSlidesNb.
			currentSlideNb++;
			removeSlide();
			displaySlide();
			updateNextPrevButtonsState();
		}
	};
	
	/**
	 * Listener for previous slide select, on click "< Previous" button: decrements the current slide index, remove the slide and update the display
	 * 
	 */
	private ActionListener prevButtonListener = new ActionListener() {
		@Override
		public void actionPerformed(ActionEvent e) {
			// Previous is disabled at index 0, so the index never goes negative.
			currentSlideNb--;
			removeSlide();
			displaySlide();
			updateNextPrevButtonsState();
		}
	};
	
	/**
	 * Private method used to change the slide image displayed in the slides panel when the user click on an example name
	 * 
	 * @param newSlidesList : slides list to display when clicked
	 * @param newSlideSetTitle : title of the new slide set
	 */
	private void refreshSlideSet(List<Image> newSlidesList, String newSlideSetTitle) {
		Traces.debugTrace("[ExampleEditor/refreshSlideSet] start");
		fillSlidesList(newSlidesList);
		// The last index, never negative here, because every Example slide set holds at least one
		// entry.
		maxSlidesNb = newSlidesList.size() - 1;
		Traces.debugTrace("[ExampleEditor/refreshSlideSet] maxSlidesNb: " + maxSlidesNb);
		
		currentTitle = newSlideSetTitle;
		currentSlideNb = 0;
		
		updateNextPrevButtonsState();
		
		// removeSlide needs slideResizedPanel from an earlier displaySlide. Example clicks exist
		// only when examples were listed, so a slide has already been shown.
		removeSlide();
		
		displaySlide();
	}

	/**
	 * Private method used to remove the slide from the slide display panel
	 */
	private void removeSlide() {
		// The slide panel stays hidden during the swap; displaySlide shows it again.
		slidePanel.setVisible(false);
		slideResizedPanel.setVisible(false);
		slidePanel.remove(slideResizedPanel);
	}

	/**
	 * Private method used to add the current slide to the slide display panel and update the slide title
	 */
	private void displaySlide() {
		slideResizedPanel = new ResizablePanel(slidesList.get(currentSlideNb));
		slidePanel.add(slideResizedPanel);
		slidePanel.setVisible(true);
		slideResizedPanel.setVisible(true);
		
		// Shown 1-based: index 1 of three slides gives "(Slide 2 of 3)".
		int currentSlideNbDisplayed = currentSlideNb + 1;
		maxSlidesNb = slidesList.size() - 1;
		int maxSlidesNbDisplayed = maxSlidesNb + 1;
		
		// update slide title for the new slide selected
		slideShowTitleStart.setText(currentTitle);
		slideShowTitleEnd.setText("(Slide " + currentSlideNbDisplayed + " of " + maxSlidesNbDisplayed + ")");
		slideShowTitleStart.setVisible(true);
		slideShowTitleEnd.setVisible(true);
	}
	

	/**
	 * Private method used to fill the slides list (modifiable) with the new selected example slides
	 */
	private void fillSlidesList(List<Image> slidesRefList) {
		slidesList = new ArrayList<>();
		// The references are copied into a new list, so the Example's own slide list is not
		// modified.
		for (Image slideRef : slidesRefList) {
			slidesList.add(slideRef);
		}
	}
	
	/**
	 * Private method used to test if the slides list has been built
	 * 
	 * @return boolean : true if the slides list is not null
	 */
	private boolean isSlidesListBuilt() {
		// Only null is checked. An empty list would make displaySlide fail, but lists from Example
		// always hold at least one slide.
		return slidesList != null;
	}
	
	/**
	 * Private method used to disable/enable "prev" and "next" slides increment/decrement display buttons
	 */
	private void updateNextPrevButtonsState() {
		// Uses != rather than <, so it holds only while currentSlideNb stays within
		// 0..maxSlidesNb. The buttons keep it there as long as this runs after every index change.
		nextButton.setEnabled(currentSlideNb != maxSlidesNb);
		prevButton.setEnabled(currentSlideNb > 0);
	}

	/**
	 * Private method used to display the selected label in DARK_RED_COLOR and set back the previously selected one to BLUE_COLOR.
	 * 
	 * @param labelToChange : selected label which color has to be changed
	 * @param labelsList : sequence or example labels list used to access to the right label in the loop
	 */
	private void updateLabelsColor(JLabel labelToChange, List<JLabel> labelsList) {
		
		for (JLabel label : labelsList) {
			// JLabel equality is identity. Only the previously highlighted label is set back to
			// blue.
			if (labelToChange.equals(label)) {
				label.setForeground(DARK_RED_COLOR);
			} else if (label.getForeground().equals(DARK_RED_COLOR)) {
				label.setForeground(BLUE_COLOR);
			}
		}
	}

	// ******************** EXAMPLES EDITOR WINDOW LISTENERS ********************
	
	/**
	 * Helper method used to hide the examplesDialog if the user close the examples editor, and to update the button state
	 * 
	 * @param examplesViewerButton : link to the actual button
	 */
	private void examplesDialogListener(JButton examplesViewerButton) {

		examplesDialog.addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent e) {
				Traces.debugTrace("[windowClosing]");
				examplesViewerButton.setEnabled(true);
				// windowOpened is delivered only the first time the dialog is shown. On later
				// showings, the button is not disabled by this listener.
				examplesDialog.setVisible(false);
			}

			@Override
			public void windowClosed(WindowEvent e) {
				// does nothing
			}

			@Override
			public void windowOpened(WindowEvent e) {
				examplesViewerButton.setEnabled(false);
			}
		});
	}

}
