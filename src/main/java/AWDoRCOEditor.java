/*
 * Lets the user pick a file, shows one text field per byte at fixed positions in it, and writes
 * edited values back on Save. Main opens the chosen file for reading and writing and hands it to
 * the constructor. The constructor lays out a 22 by 35 grid and loads each field from byte
 * START_INDEX + ROW_OFFSETS[i] + UNIT_OFFSETS[j]. Save then parses every field and writes each
 * value back to that same address. The four tables must stay index-aligned with NUM_ROWS and
 * NUM_COLS, and the one open RandomAccessFile is shared by loading and saving for the life of the
 * window.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

public final class AWDoRCOEditor extends JFrame
{
	public static void main(String args[])
	{
		RandomAccessFile gameFile = null;
		
		JFileChooser fileChooser = new JFileChooser();
		// The dialog's return value is ignored; if no file is chosen, getSelectedFile gives null
		// and the toString call below throws the NullPointerException that ends the program.
		fileChooser.showOpenDialog(null);
		try
		{
			// Mode "rw" opens the file for both reading and writing; a path that cannot be opened
			// that way ends the program quietly with status 0.
			gameFile = new RandomAccessFile(fileChooser.getSelectedFile().toString(), "rw");
		}
		catch(NullPointerException ex)
		{
			System.exit(0);
		}
		catch(FileNotFoundException ex)
		{
			System.exit(0);
		}
		
		// The constructor builds and shows the window; after main returns, the Swing event thread
		// keeps the program running until the window is closed.
		new AWDoRCOEditor(gameFile);
	}
	
	/**
	 * Base address of the first row's record; every byte the grid touches lies at this plus a row
	 * offset plus a unit offset.
	 */
	private static final int START_INDEX = 0x123BEC;
	
	/**
	 * Each CO owns a block of CO_DATA bytes, and its CO Power record starts COP_DATA bytes into
	 * that block.
	 */
	private static final int CO_DATA	= 0x90;
	private static final int COP_DATA	= 0x48;
	
	private static final int WILL_I		= 0;
	private static final int BRENNER_I	= 1;
	private static final int LIN_I		= 2;
	private static final int ISABELLA_I	= 3;
	private static final int TASHA_I	= 4;
	private static final int GAGE_I		= 5;
	private static final int FORSYTHE_I	= 6;
	private static final int WAYLON_I	= 7;
	private static final int GREYFIELD_I= 8;
	private static final int PENNY_I	= 9;
	private static final int TABITHA_I	= 10;
	private static final int CAULDER_I	= 11;
	
	private static final int LABEL_WIDTH	= 70;
	private static final int LABEL_HEIGHT	= 20;
	
	private static final int BOX_WIDTH 	= 40;
	private static final int BOX_HEIGHT	= 20;
	
	private static final int BUTTON_HEIGHT	= 20;
	
	/**
	 * Twelve CO rows plus ten CO Power rows give 22, because rows 12 and 21 have no power row; 35
	 * matches the length of both column tables.
	 */
	private static final int NUM_ROWS	= 22;
	private static final int NUM_COLS	= 35;
	
	/**
	 * With these values the content area is 70 + 40 * 35 + 5 = 1475 wide and 20 + 20 * 22 + 20 =
	 * 480 high.
	 */
	private static final int WINDOW_WIDTH	= LABEL_WIDTH + BOX_WIDTH * NUM_COLS + 5;
	private static final int WINDOW_HEIGHT	= LABEL_HEIGHT + BOX_HEIGHT * NUM_ROWS + BUTTON_HEIGHT;
	
	private static final String TITLE = "Days of Ruin CO Editor";
	
	private static final String SAVE = "Save";
	
	private static final String WILL			= "Will";
	private static final String BRENNER			= "Brenner";
	private static final String LIN				= "Lin";
	private static final String ISABELLA		= "Isabella";
	private static final String TASHA			= "Tasha";
	private static final String GAGE			= "Gage";
	private static final String FORSYTHE		= "Forsythe";
	private static final String WAYLON			= "Waylon";
	private static final String GREYFIELD		= "Greyfield";
	private static final String PENNY			= "Penny";
	private static final String TABITHA			= "Tabitha";
	private static final String CAULDER			= "Caulder";
	
	private static final String COP				= "CO Power";
	
	private static final String MOV				= "Move";
	private static final String VIS				= "Vis";
	private static final String ATK				= "Atk";
	private static final String DEF				= "Def";
	private static final String COZ				= "Zone";
	private static final String HEAL			= "Heal";
	private static final String RANGE			= "Range";
	
	private static final String INF				= "Inf";
	private static final String MECH			= "Mech";
	private static final String BIKE			= "Bike";
	private static final String RECON			= "Recon";
	private static final String FLARE			= "Flare";
	private static final String AA				= "AA";
	private static final String TANK			= "Tank";
	private static final String MTANK			= "MTnk";
	private static final String WTANK			= "WTnk";
	private static final String ARTY			= "Artly";
	private static final String ROCKET			= "Rockt";
	private static final String MISSL			= "Missl";
	private static final String RIG				= "Rig";
	private static final String FIGHT			= "Fight";
	private static final String BOMBR			= "Bomb";
	private static final String DUST			= "Dustr";
	private static final String SEAPL			= "Seapl";
	private static final String BCOPT			= "BCopt";
	private static final String TCOPT			= "TCopt";
	private static final String BSHIP			= "BShip";
	private static final String CARR			= "Carr";
	private static final String SUB				= "Sub";
	private static final String CRUISER 		= "Crusr";
	private static final String LAND			= "Landr";
	private static final String GUNB			= "Gunbt";
	private static final String ANTI			= "ATank";

	private static final String BLANK			= " ";
	
	private static final int[] ROW_OFFSETS = defineRowOffsets();

	// Each CO block holds the base data followed by the CO Power data
	private static int[] defineRowOffsets()
	{
		// Block k's base row is at k * 0x90 and its power row at k * 0x90 + 0x48; for example, row
		// 3 is 0x48 + 0x90 = 0xD8, so its first column reads 0x123BEC + 0xD8 + 9 = 0x123CCD.
		int row_offsets[] = new int[NUM_ROWS];
		row_offsets[0]	= 0 * COP_DATA;
		row_offsets[1]	= 1 * COP_DATA;
		row_offsets[2]	= 0 * COP_DATA + CO_DATA;
		row_offsets[3]	= 1 * COP_DATA + CO_DATA;
		row_offsets[4]	= 0 * COP_DATA + CO_DATA * 2;
		row_offsets[5]	= 1 * COP_DATA + CO_DATA * 2;
		row_offsets[6]	= 0 * COP_DATA + CO_DATA * 3;
		row_offsets[7]	= 1 * COP_DATA + CO_DATA * 3;
		row_offsets[8]	= 0 * COP_DATA + CO_DATA * 4;
		row_offsets[9]	= 1 * COP_DATA + CO_DATA * 4;
		row_offsets[10]	= 0 * COP_DATA + CO_DATA * 5;
		row_offsets[11]	= 1 * COP_DATA + CO_DATA * 5;
		row_offsets[12]	= 0 * COP_DATA + CO_DATA * 6;
		row_offsets[13]	= 0 * COP_DATA + CO_DATA * 7;
		row_offsets[14]	= 1 * COP_DATA + CO_DATA * 7;
		row_offsets[15]	= 0 * COP_DATA + CO_DATA * 8;
		row_offsets[16]	= 1 * COP_DATA + CO_DATA * 8;
		row_offsets[17]	= 0 * COP_DATA + CO_DATA * 9;
		row_offsets[18]	= 1 * COP_DATA + CO_DATA * 9;
		row_offsets[19]	= 0 * COP_DATA + CO_DATA * 10;
		row_offsets[20]	= 1 * COP_DATA + CO_DATA * 10;
		row_offsets[21]	= 0 * COP_DATA + CO_DATA * 11;
		return row_offsets;
	}
	
	private static final int[] UNIT_OFFSETS = defineUnitOffsets();
	
	private static int[] defineUnitOffsets()
	{
		// Column j reads byte UNIT_OFFSETS[j] of a row's record; the nine stat columns map out of
		// order onto bytes 2 to 12, and from column 9 on the byte is the column plus 9.
		return new int[] {
		/* 0 */ 9,
		/* 1 */ 8,
		/* 2 */ 11,
		/* 3 */ 10,
		/* 4 */ 12,
		/* 5 */ 2,
		/* 6 */ 4,
		/* 7 */ 5,
		/* 8 */ 6,
		/* 9 */ 18,
		/* 10 */ 19,
		/* 11 */ 20,
		/* 12 */ 21,
		/* 13 */ 22,
		/* 14 */ 23,
		/* 15 */ 24,
		/* 16 */ 25,
		/* 17 */ 26,
		/* 18 */ 27,
		/* 19 */ 28,
		/* 20 */ 29,
		/* 21 */ 30,
		/* 22 */ 31,
		/* 23 */ 32,
		/* 24 */ 33,
		/* 25 */ 34,
		/* 26 */ 35,
		/* 27 */ 36,
		/* 28 */ 37,
		/* 29 */ 38,
		/* 30 */ 39,
		/* 31 */ 40,
		/* 32 */ 41,
		/* 33 */ 42,
		/* 34 */ 43};
	}
		
	/**
	 * Entry i labels the record at ROW_OFFSETS[i], so these two tables must change together.
	 */
	private static final String[] ROW_NAMES = defineRowNames();
	
	private static String[] defineRowNames()
	{
		String row_names[] =	new String[NUM_ROWS];
		row_names[0]	= WILL;
		row_names[1]	= COP;
		row_names[2]	= BRENNER;
		row_names[3]	= COP;
		row_names[4]	= LIN;
		row_names[5]	= COP;
		row_names[6]	= ISABELLA;
		row_names[7]	= COP;
		row_names[8]	= TASHA;
		row_names[9]	= COP;
		row_names[10]	= GAGE;
		row_names[11]	= COP;
		row_names[12]	= FORSYTHE;
		row_names[13]	= WAYLON;
		row_names[14]	= COP;
		row_names[15]	= GREYFIELD;
		row_names[16]	= COP;
		row_names[17]	= PENNY;
		row_names[18]	= COP;
		row_names[19]	= TABITHA;
		row_names[20]	= COP;
		row_names[21]	= CAULDER;
		
		return row_names;
	}
	
	private static final String[] UNIT_NAMES = defineUnitNames();
	
	private static String[] defineUnitNames()
	{
		// Entry j heads the column at UNIT_OFFSETS[j]; the blank headers sit over bytes 8 and 10,
		// next to Atk at 9 and Def at 11.
		return new String[] {
		/* 0*/ ATK,
		/* 1*/ BLANK,
		/* 2*/ DEF,
		/* 3*/ BLANK,
		/* 4*/ COZ,
		/* 5*/ MOV,
		/* 6*/ HEAL,
		/* 7*/ VIS,
		/* 8*/ RANGE,
		/* 9*/ INF,
		/*10*/ MECH,
		/*11*/ BIKE,
		/*12*/ RECON,
		/*13*/ FLARE,
		/*14*/ AA,
		/*15*/ TANK,
		/*16*/ MTANK,
		/*17*/ WTANK,
		/*18*/ ARTY,
		/*19*/ ROCKET,
		/*20*/ MISSL,
		/*21*/ RIG,
		/*22*/ FIGHT,
		/*23*/ BOMBR,
		/*24*/ DUST,
		/*25*/ SEAPL,
		/*26*/ BCOPT,
		/*27*/ TCOPT,
		/*28*/ BSHIP,
		/*29*/ CARR,
		/*30*/ SUB,
		/*31*/ CRUISER,
		/*32*/ LAND,
		/*33*/ GUNB,
		/*34*/ ANTI};
	}
	
	private JLabel[] rowLabels;
	private JLabel[] unitLabels;
	private JTextField[][] input;
	private JButton saveButton;
	private RandomAccessFile dataFile;
	
	public AWDoRCOEditor(RandomAccessFile file)
	{
		setTitle(TITLE);

		// A frame's size includes its border and title bar, so the outer size is padded beyond the
		// content area.
		setSize(WINDOW_WIDTH + 6, WINDOW_HEIGHT + BUTTON_HEIGHT + 18);
		// With no layout manager, a component shows only where its setBounds places it, so each
		// add here follows a setBounds.
		setLayout(null);
		
		rowLabels = new JLabel[NUM_ROWS];
		for(int i = 0; i < NUM_ROWS; i++)
		{
			rowLabels[i] = new JLabel(ROW_NAMES[i]);
			// Row labels start one LABEL_HEIGHT down, leaving the top strip for the column
			// headers.
			rowLabels[i].setBounds(0, LABEL_HEIGHT + BOX_HEIGHT * i, LABEL_WIDTH, LABEL_HEIGHT);
			add(rowLabels[i]);
		}
		
		unitLabels = new JLabel[NUM_COLS];
		for(int j = 0; j < NUM_COLS; j++)
		{
			unitLabels[j] = new JLabel(UNIT_NAMES[j]);
			unitLabels[j].setBounds(LABEL_WIDTH + BOX_WIDTH * j, 0, BOX_WIDTH, LABEL_HEIGHT);
			add(unitLabels[j]);
		}
		
		dataFile = file;
		
		input = new JTextField[NUM_ROWS][NUM_COLS];
		
		try
		{	
			int i = 0;
			while(i < NUM_ROWS)
			{
				int j = 0;
				while(j < NUM_COLS)
				{
					input[i][j] = new JTextField();
					input[i][j].setBounds(LABEL_WIDTH + BOX_WIDTH * j, LABEL_HEIGHT + BOX_HEIGHT * i, BOX_WIDTH, BOX_HEIGHT);
					// readByte is signed, so a stored byte of 0xFF shows as -1. Reading past the
					// end of the file throws an IOException, which ends the program before the
					// window appears.
					dataFile.seek(START_INDEX + ROW_OFFSETS[i] + UNIT_OFFSETS[j]);
					input[i][j].setText(String.valueOf(dataFile.readByte()));
					add(input[i][j]);
					j++;
				}
				i++;
			}
		}
		catch(IOException ex)
		{
			System.err.println(ex.getMessage());
			System.exit(0);
		}

		saveButton = new JButton(SAVE);
		saveButton.setBounds(0, LABEL_HEIGHT + BOX_HEIGHT * NUM_ROWS, WINDOW_WIDTH, BUTTON_HEIGHT);
		// The inner listener uses the enclosing frame's saveButton and fields, so it must be
		// attached only after saveButton is assigned.
		saveButton.addActionListener(new SaveButtonListener());
		add(saveButton);
	
		setResizable(false);
		// Saved bytes go straight to the open file, so closing the window only ends the process.
		setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		setVisible(true);
	}
	
	private class SaveButtonListener implements ActionListener
	{
		public void actionPerformed(ActionEvent ae)
		{
			// This listener is attached only to saveButton, so this check passes for each event it
			// receives.
			if(ae.getSource() == saveButton)
			{
				save();
			}
		}
	}
	
	public void save()
	{
		try
		{
			// Every field is parsed before any is written, so a field that doesn't parse
			// leaves the file as it was.
			int values[][] = new int[NUM_ROWS][NUM_COLS];
			for(int i = 0; i < NUM_ROWS; i++)
			{
				for(int j = 0; j < NUM_COLS; j++)
				{
					// parseInt takes an optional sign and digits only; an empty field, spaces or a
					// decimal point throw and abort the whole save.
					values[i][j] = Integer.parseInt(input[i][j].getText());
				}
			}
			
			int i = 0;
			while(i < NUM_ROWS)
			{
				int j = 0;
				while(j < NUM_COLS)
				{
					// This uses the same address formula as loading, so each field is written back
					// to the byte it was read from.
					dataFile.seek(START_INDEX + ROW_OFFSETS[i] + UNIT_OFFSETS[j]);
					// writeByte keeps only the low 8 bits, so 300 is stored as 44 and -1 as 255.
					dataFile.writeByte(values[i][j]);
					j++;
				}
				i++;
			}
		}
		catch(NumberFormatException ex)
		{
			// Nothing has been written yet, and the fields keep their text, so the user can
			// correct the value and press Save again.
			JOptionPane.showMessageDialog(null, "Error!", "Not a valid number", JOptionPane.ERROR_MESSAGE);
		}
		catch(IOException ex)
		{
			// A write failure ends the program, but bytes already written before it stay changed
			// in the file.
			System.err.println(ex.getMessage());
			System.exit(0);
		}
	}
}
