package fr.inria.ares.gui;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.URL;
import java.util.Map;

import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.UnsupportedLookAndFeelException;

/** GUI window of the fridge demo bundle.
 */
public class FridgeBundleGui extends JFrame {

	public FridgeBundleGui()
		throws UnsupportedLookAndFeelException {
		initGUI();
		// Shown only after initGUI so the window appears fully built.
		this.setVisible(true);

	}
	
	private void initGUI() {
		try {
			this.setSize(226, 280);
			this.setTitle(ALIAS);
			// Centering uses the current size, so this must follow setSize.
			this.setLocationRelativeTo(null);

			{
				jMenuBar1 = new JMenuBar();
				this.setJMenuBar(jMenuBar1);
				{
					jMenu3 = new JMenu();
					jMenuBar1.add(jMenu3);
					jMenu3.setText("File");
					{
						exitMenuItem = new JMenuItem();
						jMenu3.add(exitMenuItem);
						exitMenuItem.setText("Exit");
						exitMenuItem.setBounds(169, 26, 51, 19);
						exitMenuItem.addActionListener(new ActionListener() {
							public void actionPerformed(ActionEvent evt) {
								exitMenuItemActionPerformed(evt);
							}		
						});
					}					
				}
				{
					jMenu5 = new JMenu();
					jMenuBar1.add(jMenu5);
					jMenu5.setText("Help");
					{
						helpMenuItem = new JMenuItem();
						jMenu5.add(helpMenuItem);
						helpMenuItem.setText("Help");
						helpMenuItem.addActionListener(new ActionListener() {
							public void actionPerformed(ActionEvent evt) {
								helpMenuItemActionPerformed(evt);
							}		
						});
					}
				}
			}
			
			// Components stack top to bottom in the order they are added.
			BoxLayout thisLayout = new BoxLayout(this.getContentPane(), javax.swing.BoxLayout.Y_AXIS);
			this.getContentPane().setLayout(thisLayout);
			{
				jPanel2 = new JPanel();
				jPanel2.setBackground(Color.white);
				this.getContentPane().add(jPanel2);
				jPanel2.setPreferredSize(new Dimension(606, 553));
				
				
				ImageIcon museLogo = createImageIcon("/img/fridge.gif");
				final JLabel jIconLabel = new JLabel();
				jPanel2.add(jIconLabel);
				jIconLabel.setIcon(museLogo);
				
				JLabel fridgeLabel = new JLabel();
				fridgeLabel.setText("I am an OSGi Fridge");
				jPanel2.add(fridgeLabel);					

			}
			
		} catch (RuntimeException e) {
			
			// A runtime failure is only printed; the constructor still makes the partly built
			// window visible.
			e.printStackTrace();
		}
	}

	/**
	 * Loads an image from the class path, which also works within a .jar
	 * @param path - location of the image within the jar
	 * @return the image icon, or null if the resource is not found
	 */
	protected static ImageIcon createImageIcon(String path) {
		// Looked up through this class, so within its bundle; the leading slash makes
		// the path resolve from the class path root, not this package.
		URL imgURL = FridgeBundleGui.class.getResource(path);
		if (imgURL != null) {
			return new ImageIcon(imgURL);
		} else {
			System.err.println("Resource not found: " + path);
			// The label in initGUI accepts a null icon and then shows no image.
			return null;
		}
	}
	
	/**
	 * Specifying what happens when the Exit button is pressed: the application closes 
	 * @param evt - the exit event
	 */
	private void exitMenuItemActionPerformed(ActionEvent evt) {
		System.out.println("exitMenuItem.actionPerformed, event="+evt);
		// This ends the whole JVM, including the OSGi framework and every other bundle, not only
		// this window.
		System.exit(0);
	}
	
	/**
	 * Specifying what happens when the Help button is pressed: a small pop-up displays info
	 * about the application and acts as a help item
	 * @param evt - the help clic event
	 */
	private void helpMenuItemActionPerformed(ActionEvent evt) {
		System.out.println("helpMenuItem.actionPerformed, event="+evt);
		// Each Help click opens a new dialog owned by this window; earlier ones stay open until it
		// is disposed.
		JDialog helpDialog = new JDialog(this);
		JPanel jHelpPanel = new JPanel();
	
		BoxLayout layout = new BoxLayout(jHelpPanel, javax.swing.BoxLayout.Y_AXIS);
		jHelpPanel.setLayout(layout);
		helpDialog.add(jHelpPanel);
		
		JLabel helpText = new JLabel();
		jHelpPanel.add(helpText);
		helpText.setText("Component Gui - Oscar-based Plugin System\n");
	
		JLabel helpText2 = new JLabel();
		jHelpPanel.add(helpText2);
		helpText2.setText("Sam Doe - Demo Lab - 2005");
		
		helpDialog.setSize(400, 100);
		helpDialog.setVisible(true);
		
	}
	

	/* class name of the plug-in */
	private String name = getClass().getName();
	/* alias of the plug-in */
	private final static String ALIAS = "Fridge Demo Bundle";
	private Map services;
	
	private JButton jCloseButton1;
	private JMenuItem exitMenuItem;
	private JMenuItem helpMenuItem;
	private JMenu jMenu5;
	private JMenuBar jMenuBar1;
	private JMenu jMenu3;
	
	private JLabel jAvailableServicesLabel1;
	private JComboBox jAvailableServicesComboBox1;
	private JPanel jPanel2;
	private JPanel jPanel1;
	private JButton jLoadButton1;
	private JLabel jLabel5;
	private JLabel jLabel4;
	private JLabel jLabel3;
	private JLabel jLabel2;

	/** Version identifier for serialization. */
	public static final long serialVersionUID = 1L;

	/** Gets the name of the OSGi Bundle
	 *  @return the name of the OSGi Bundle
	 */
	public String getAlias() {
		return ALIAS;
	}
	
}
