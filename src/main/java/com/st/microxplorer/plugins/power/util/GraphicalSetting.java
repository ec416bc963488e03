package com.st.microxplorer.plugins.power.util;

import com.st.microxplorer.customgui.STGraphicChart;
import com.st.microxplorer.customgui.STGuiConst;
import com.st.microxplorer.plugins.power.gui.common.TextBubbleBorder;
import com.st.microxplorer.plugins.power.gui.stepdialog.peripherals.Core;
import com.st.microxplorer.plugins.power.mcu.PowerInfo;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.border.TitledBorder;

/**
 * Graphical settings
 */
public class GraphicalSetting {
	/**
	 * Private constructor to avoid instantiation
	 */
	private GraphicalSetting() {
		// Always throws, so even a reflective call cannot create an instance; every member is
		// static.
		throw new AssertionError();
	}

	/*------------------------------------------------- TEXTUAL IMAGES ------------------------------------------------*/
	final public static String SLIDES_PATH = "com/st/microxplorer/plugins/power/image/";

	/*------------------------------------------------- SWING CONSTRUCTION HELPERS ------------------------------------------------*/

	/**
	 * get rigid area between JComponent
	 *
	 * @return Rigid area
	 */
	public static Component getRigidAreaBetweenJComponent() {
		return Box.createRigidArea(new Dimension(STGuiConst.resizeInt(1.0), 0));
	}

	/**
	 * get rigid area between bordered panel
	 *
	 * @return Rigid area
	 */
	public static Component getRigidAreaBetweenBorderedPanel() { return Box.createRigidArea(new Dimension(STGuiConst.resizeInt(2.0), 0)); }

	/**
	 * get rigid area for top of result panel
	 *
	 * @return Rigid area
	 */
	public static Component getTopVerticalRigidAreaOfResultPanel() {return Box.createRigidArea(new Dimension(STGuiConst.resizeInt(1.0), STGuiConst.resizeInt(5.0)));}

	/**
	 * get rigid area for within result panel
	 *
	 * @return Rigid area
	 */
	public static Component getVerticalRigidAreaWithinResultPanel() {return Box.createRigidArea(new Dimension(STGuiConst.resizeInt(1.0), STGuiConst.resizeInt(3.0)));}

	/**
	 * get rigid area for combobox
	 *
	 * @return Rigid area
	 */
	public static Component getComboBoxRigidArea() {return Box.createRigidArea(new Dimension(STGuiConst.resizeInt(3.0), 0));}

	/**
	 * get label only for rigid area
	 *
	 * @return label
	 */
	public static JLabel getRigidAreaLabel() {return new JLabel("   ");}

	/**
	 * get default flowLayout
	 *
	 * @return FlowLayout
	 */
	public static FlowLayout getDefaultFlowLayout() {return new FlowLayout(FlowLayout.LEFT, 0, 2);}

	/**
	 * get combobox flowLayout
	 *
	 * @return FlowLayout
	 */
	public static FlowLayout getComboBoxFlowLayout() {return new FlowLayout(FlowLayout.LEFT, 0, 3);}

	/**
	 * to layout y direction
	 *
	 * @return BoxLayout
	 */
	public static BoxLayout getYBoxLayout(JPanel pan) {return new BoxLayout(pan, BoxLayout.Y_AXIS);}

	/**
	 * get color of step dialog panel setting (default)
	 *
	 * @return LightGray color of basic STGraphicChart
	 */
	public static Color getBorderedPanelDefaultColor() {return STGraphicChart.LightGray.getColor();}

	/**
	 * get color of step dialog panel setting (red)
	 *
	 * @return Fuchsia color of basic STGraphicChart
	 */
	public static Color getBorderedPanelRedColor() {return STGraphicChart.Fuchsia.getColor();}

	/**
	 * get color of step dialog panel setting (green)
	 *
	 * @return DarkGreen 40% color of basic STGraphicChart
	 */
	public static Color getBorderedPanelGreenColor() {return STGraphicChart.DarkGreen40percent.getColor();}

	/**
	 * get blue color to label enabled only
	 *
	 * @return LightBlue color of basic STGraphicChart
	 */
	public static Color getLabelBlueColor() {return STGraphicChart.LightBlue.getColor();}

	/**
	 * get black color to label disabled
	 *
	 * @return Black color of basic STGraphicChart
	 */
	public static Color getLabelBlackColor() {return STGraphicChart.Black.getColor();}

	/**
	 * get color of enabled peripheral in Pinout
	 *
	 * @return color of checkbox selected
	 */
	public static Color getEnabledPeripheralColor() {return CommonConstants.PINOUT_IP_SELECTED_GREEN_COLOR;}

	/**
	 * Select a color following Core panel in fixed domain panel
	 * @param destCore destcore to found color
	 * @param peri the peripheral label
	 */
	public static void setBubbleLabelColorInDestinationCore(Core destCore, JLabel peri) {
		Color color;
		// Only an exact match with the core 1 name gives the core 1 color. Every other name,
		// including an unknown one, gets the core 2 color. Because the core 1 name depends on the
		// series, renaming cores changes which color a label gets.
		if (getCore1Name().equals(destCore.getName())) {
			color = getCore1Color();
		} else {
			color = getCore2Color();
		}
		// Uses the same bubble parameters as the other bubble labels; only the color differs.
		peri.setBorder(new TextBubbleBorder(color, 1, 8, 0, 3, 4, 3));
	}

	/**
	 *
	 * @param dom domain of the peripheral
	 * @param peri the peripheral
	 */

	public static void setBubbleLabelColorWithDomainColor(int dom, JLabel peri) {
		Color color;
		// Domains outside 1 to 3 fall back to the domain 1 color.
		switch (dom) {
			case 1:
				color = getDomain1Color();
				break;
			case 2:
				color = getDomain2Color();
				break;
			case 3:
				color = getDomain3Color();
				break;
			default:
				color = getDomain1Color();
		}
		peri.setBorder(new TextBubbleBorder(color, 1, 8, 0, 3, 4, 3));

	}

	/**
	 * Maintain color choice for domain
	 * @return Color
	 */

	public static Color getDomain1Color() {
		return CommonConstants.DOMAIN1_COLOR;
	}

	public static Color getDomain2Color() {
		return CommonConstants.DOMAIN2_COLOR;
	}

	public static Color getDomain3Color() {
		return CommonConstants.DOMAIN3_COLOR;
	}

	/**
	 * Maintain color choice for core
	 * @return Color
	 */

	public static Color getCore1Color() {return CommonConstants.CORE1_COLOR;}

	public static Color getCore2Color() {return CommonConstants.CORE2_COLOR;}

	public static int getDomain2PanelHeight() {
		int size = CommonConstants.DOMAIN2_PANEL_HEIGHT;
		// Only variant 2 uses the multicore height; every other variant keeps the default domain 2
		// height.
		switch (VariantSelector.getVariant()) {
			case 2:
				size = CommonConstants.DOMAIN2_PANEL_HEIGHT_DOMAIN_MULTICORE;
				break;
		}

		return size;
	}

	public static int getCorePanelWidth() {
		int size;
		switch (VariantSelector.getVariant()) {

			// Only variant 3 uses the no-domain width. All other variants, including unknown ones,
			// use the domain multicore width.
			case 3:
				size = CommonConstants.CORE_PANEL_WIDTH_MULTICORE_NODOMAIN;
				break;

			default:
				size = CommonConstants.CORE_PANEL_WIDTH_DOMAIN_MULTICORE;
		}
		return size;
	}

	/**
	 * Compute width of domain panel
	 * @return int
	 */
	public static int getDomainPanelWidth() {
		// Two core panels side by side plus the spacing between them, whatever the variant. A core
		// width of 200 and a spacing of 10 give 410.
		return 2* CommonConstants.CORE_PANEL_WIDTH_DOMAIN_MULTICORE + CommonConstants.CORE_PANEL_WIDTH_SECURITY_SPACE;
	}

	/**
	 * Compute height of panel
	 * @return int
	 */
	public static int getdomainCorePanelHeight(final int dom) {
		int size = 0;
		// Domain 2 height depends on the variant. Any domain other than 1 or 2 gets the domain 3
		// height.
		switch(dom) {
			case 1:
				size = CommonConstants.DOMAIN1_PANEL_HEIGHT;
				break;
			case 2:
				size = getDomain2PanelHeight();
				break;
			case 3:
				size = CommonConstants.DOMAIN3_PANEL_HEIGHT;
				break;
			default:
				size = CommonConstants.DOMAIN3_PANEL_HEIGHT;
		}
		return size;
	}

	/**
	 * Choices for dimensions depending on variant
	 * @return Dimension
	 */

	public static Dimension getStepDialogMinimumDimension() {
		Dimension dim;
			// Each minimum is half the matching preferred size, with integer division dropping any
			// odd pixel (801 gives 400). Keep these cases in step with
			// getStepDialogPreferredDimension.
			switch (VariantSelector.getVariant()) {

			case 1:
			Traces.debugTrace("[GraphicalSetting/getStepDialogMinimumDimension] here...");
				dim = new Dimension(CommonConstants.STEP_DIALOG_WINDOW_WIDTH_DOMAIN_SINGLECORE/2,CommonConstants.STEP_DIALOG_WINDOW_HEIGHT_DOMAIN_SINGLECORE/2);
				break;
			case 2:
				dim = new Dimension(CommonConstants.STEP_DIALOG_WINDOW_WIDTH_DOMAIN_MULTICORE/2, CommonConstants.STEP_DIALOG_WINDOW_HEIGHT_DOMAIN_MULTICORE/2);
				break;
			case 3:
				dim = new Dimension(CommonConstants.STEP_DIALOG_WINDOW_WIDTH_DOMAIN_MULTICORE/2, CommonConstants.STEP_DIALOG_WINDOW_HEIGHT_DOMAIN_MULTICORE/2);
				break;
			// The SMPS gap is added before halving, so the minimum also gets only half the gap.
			case 4:
				int hv = CommonConstants.STEP_DIALOG_WINDOW_HEIGHT_SINGLECORE_NODOMAIN;
				// PowerInfo is read on every call, so the size follows the currently loaded MCU.
				if(PowerInfo.getPowerInfo().isMcuWithSmps()) {
					hv += CommonConstants.STEP_DIALOG_SMPS_WINDOW_VERTICAL_GAP;
			}
				dim = new Dimension(CommonConstants.STEP_DIALOG_WINDOW_WIDTH_SINGLECORE_NODOMAIN/2, hv/2);
				break;

			default:
				dim = new Dimension(CommonConstants.STEP_DIALOG_WINDOW_WIDTH_SINGLECORE_NODOMAIN/2, CommonConstants.STEP_DIALOG_WINDOW_HEIGHT_SINGLECORE_NODOMAIN/2);
		}
		return dim;
	}

	/**
	 * Variants 2 and 3 share one size. Any variant other than 1 to 4 uses the single-core,
	 * no-domain size without the SMPS gap.
	 */
	public static Dimension getStepDialogPreferredDimension() {
		Dimension dim;
		switch (VariantSelector.getVariant()) {

			case 1:
				Traces.debugTrace("[GraphicalSetting/getStepDialogMinimumDimension] here...");
				dim = new Dimension(CommonConstants.STEP_DIALOG_WINDOW_WIDTH_DOMAIN_SINGLECORE,CommonConstants.STEP_DIALOG_WINDOW_HEIGHT_DOMAIN_SINGLECORE);
				break;
			case 2:
				dim = new Dimension(CommonConstants.STEP_DIALOG_WINDOW_WIDTH_DOMAIN_MULTICORE, CommonConstants.STEP_DIALOG_WINDOW_HEIGHT_DOMAIN_MULTICORE);
				break;
			case 3:
				dim = new Dimension(CommonConstants.STEP_DIALOG_WINDOW_WIDTH_DOMAIN_MULTICORE, CommonConstants.STEP_DIALOG_WINDOW_HEIGHT_DOMAIN_MULTICORE);
				break;
			case 4:
				int hv = CommonConstants.STEP_DIALOG_WINDOW_HEIGHT_SINGLECORE_NODOMAIN;
			if(PowerInfo.getPowerInfo().isMcuWithSmps()) {
					hv += CommonConstants.STEP_DIALOG_SMPS_WINDOW_VERTICAL_GAP;
			}
				dim = new Dimension(CommonConstants.STEP_DIALOG_WINDOW_WIDTH_SINGLECORE_NODOMAIN, hv);
				break;

			default:
				dim = new Dimension(CommonConstants.STEP_DIALOG_WINDOW_WIDTH_SINGLECORE_NODOMAIN, CommonConstants.STEP_DIALOG_WINDOW_HEIGHT_SINGLECORE_NODOMAIN);
		}
		return dim;
	}

	/**
	 * get core1 name
	 *
	 * @return core 1 name depending on series
	 */
	public static String getCore1Name() {
		String ret = "CM7";
		// The series check is an exact, case-sensitive comparison; any other series keeps the
		// default name. This result also drives the core color choice in
		// setBubbleLabelColorInDestinationCore.
		if(PowerInfo.getPowerInfo().getSeries().equals("STM32MP1")) {
			ret = "MPU0/MPU1";
		}
		return ret;
	}

	/**
	 * get core2 name
	 *
	 * @return core 2 name depending on series
	 */
	public static String getCore2Name() {
		String ret = "CM4";
		// Must stay consistent with getCore1Name so the two cores never share a name.
		if(PowerInfo.getPowerInfo().getSeries().equals("STM32MP1")) {
			ret = "MCU";
		}
		return ret;
	}
	/**
	 * get label on bubble form
	 *
	 * @param name peripheral name
	 * @return JLabel with <code>TextBubbleBorder</code>
	 */
	public static JLabel getBubbleLabel(final String name) {
		JLabel nameLabel = new JLabel(name);
		// The key must be registered in the UI defaults. Otherwise getFont returns null and the
		// label inherits its parent's font.
		nameLabel.setFont(UIManager.getDefaults().getFont(PCC_PLAIN_FONT));
		nameLabel.setBorder(new TextBubbleBorder(CommonConstants.DARK_GREY_COLOR, 1, 8, 0, 3, 4, 3));
		// A JLabel is not opaque by default, so without this line the white background would not
		// be painted inside the bubble.
		nameLabel.setOpaque(true);
		nameLabel.setBackground(STGraphicChart.White.getColor());
		return nameLabel;
	}

	/*------------------------------------------------- SWING FONT CONSTRUCTION ------------------------------------------------*/
	/**
	 * key for plain font type
	 */
	public static final String PCC_PLAIN_FONT = "Label.pccFont";

	/**
	 * key for bold font type
	 */
	public static final String PCC_BOLD_FONT = "Label.pccBoldFont";

	/**
	 * create label with plain font
	 *
	 * @param text the text to display
	 * @return label after change
	 */
	public static JLabel createPlainFontLabel(final String text) {
		JLabel label = new JLabel(text);
		label.setFont(UIManager.getDefaults().getFont(PCC_PLAIN_FONT));
		return label;
	}

	/**
	 * create leading-aligned label with plain font
	 *
	 * @param text the text to display
	 * @return label after change
	 */
	public static JLabel createPlainFontLeadingLabel(final String text) {
		// LEADING follows component orientation, so text aligns left in left-to-right layouts and
		// right in right-to-left ones.
		JLabel label = new JLabel(text, SwingConstants.LEADING);
		label.setFont(UIManager.getDefaults().getFont(PCC_PLAIN_FONT));
		return label;
	}

	/**
	 * create label with bold font
	 *
	 * @param text the text to display
	 * @return label after change
	 */
	public static JLabel createBoldFontLabel(final String text) {
		JLabel label = new JLabel(text);
		label.setFont(UIManager.getDefaults().getFont(PCC_BOLD_FONT));
		return label;
	}

	/**
	 * set plain font to TitledBorder
	 *
	 * @param border the border
	 */
	public static void setPlainFontBorder(final TitledBorder border) {
		border.setTitleFont(UIManager.getDefaults().getFont(PCC_PLAIN_FONT));
	}

	/**
	 * set plain font to JComponent
	 *
	 * @param component the JComponent to change
	 */
	public static void setPlainFont(final JComponent component) {
		component.setFont(UIManager.getDefaults().getFont(PCC_PLAIN_FONT));
	}

	/**
	 * Set the color of the combobox according to the nomber of item
	 *
	 * @param box the combobox
	 */

	public static void setComboxColor(final JComboBox box) {
		// Dark gray is set first so a reused box is reset when it grows past one item. An empty
		// box stays dark gray.
		box.setForeground(STGraphicChart.DarkGray.getColor());
		// A single item leaves no real choice, so the box is shown grayed.
		if (box.getItemCount() == 1) {
			box.setForeground(STGraphicChart.LightGray.getColor());
		}
	}
}
