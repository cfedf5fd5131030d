/*
 * Tests the editor against a generated 0x130000-byte file whose byte at each position is that
 * position's low 8 bits, so every expected cell value follows from its offset alone. open builds
 * the file and editor before each test, collecting the content pane's text fields in order plus
 * its button, and close disposes both afterwards. Tests reach cells through cell and check writes
 * by rereading the file with fileByte.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.awt.Component;
import java.awt.Window;
import java.io.File;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Opens a file made here, whose byte at position p is p's low 8 bits, as main does.
 */
public class AWDoRCOEditorTest
{
	/**
	 * The low 8 bits of this offset are 0xEC, which the save test expects to find unchanged after
	 * saving.
	 */
	private static final int START = 0x123BEC;
	
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	
	private File file;
	private RandomAccessFile gameFile;
	private AWDoRCOEditor editor;
	/**
	 * Filled in content-pane order, which cell relies on for its row-major indexing.
	 */
	private List<JTextField> fields = new ArrayList<JTextField>();
	private JButton saveButton;
	
	@Before
	public void open() throws Exception
	{
		byte[] data = new byte[0x130000];
		for(int p = 0; p < data.length; p++)
		{
			// The cast keeps only the low 8 bits, so position 0x123BF5 holds 0xF5, which reads as
			// -11 as a signed byte.
			data[p] = (byte) p;
		}
		file = folder.newFile("game.bin");
		Files.write(file.toPath(), data);
		gameFile = new RandomAccessFile(file, "rw");
		editor = new AWDoRCOEditor(gameFile);
		for(Component c : editor.getContentPane().getComponents())
		{
			if(c instanceof JTextField)
			{
				fields.add((JTextField) c);
			}
			else if(c instanceof JButton)
			{
				saveButton = (JButton) c;
			}
		}
	}
	
	@After
	public void close() throws Exception
	{
		editor.dispose();
		gameFile.close();
	}
	
	private JTextField cell(int row, int col)
	{
		// Rows are 35 fields wide, so 770 fields make 22 rows, and cell(3, 9) is field 3 * 35 + 9
		// = 114.
		return fields.get(row * 35 + col);
	}
	
	private int fileByte(int position) throws Exception
	{
		// Masking turns the signed byte into 0 to 255, so a cell saved as -1 reads back as 255.
		return Files.readAllBytes(file.toPath())[position] & 0xFF;
	}
	
	@Test
	public void cellsShowTheFileBytesAtTheirPlaces()
	{
		assertEquals(770, fields.size());
		// 0x123BF5 holds 0xF5, shown signed
		assertEquals("-11", cell(0, 0).getText());
		// 0x123CD6 holds 0xD6
		assertEquals("-42", cell(3, 9).getText());
		// 0x123BEC + 11 * 0x90 + 43 = 0x124247 holds 0x47
		assertEquals("71", cell(21, 34).getText());
	}
	
	@Test
	public void saveWritesEachCellAtItsPlace() throws Exception
	{
		cell(3, 9).setText("77");
		cell(21, 34).setText("-1");
		saveButton.doClick();
		assertEquals(77, fileByte(0x123CD6));
		assertEquals(255, fileByte(0x124247));
		assertEquals(0xEC, fileByte(START));
	}
	
	@Test
	public void badNumberShowsTheErrorAndWritesNothing() throws Exception
	{
		final String[] shown = new String[2];
		Thread closer = new Thread()
		{
			public void run()
			{
				// Polls every 50 ms until a dialog shows, then disposes it so the modal dialog
				// opened by doClick lets the test continue.
				while(true)
				{
					for(Window w : Window.getWindows())
					{
						if(w instanceof JDialog && w.isShowing())
						{
							JDialog dialog = (JDialog) w;
							shown[0] = dialog.getTitle();
							shown[1] = String.valueOf(((JOptionPane) dialog.getContentPane().getComponent(0)).getMessage());
							dialog.dispose();
							return;
						}
					}
					try
					{
						Thread.sleep(50);
					}
					catch(InterruptedException ex)
					{
						return;
					}
				}
			}
		};
		closer.start();
		cell(0, 0).setText("5");
		cell(1, 0).setText("abc");
		cell(2, 0).setText("6");
		saveButton.doClick();
		// Waits at most 10 seconds, so a dialog that never appears leaves shown null and fails the
		// assertion instead of hanging.
		closer.join(10000);
		assertArrayEquals(new String[] {"Not a valid number", "Error!"}, shown);
		// No cell is written, not even the one before the bad number
		assertEquals(0xF5, fileByte(START + 9));
		assertEquals(0x85, fileByte(START + 0x90 + 9));
	}
}
