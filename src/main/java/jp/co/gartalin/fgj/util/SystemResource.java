/*
 * Builds read-only Swing views of the JVM system properties, either as one text block of key=value
 * lines or as a two-column table. Both methods first copy the properties into a TreeMap so entries
 * come out sorted by key. Each call reads the current properties afresh.
 */
package jp.co.gartalin.fgj.util;

import java.awt.Dimension;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Properties;
import java.util.TreeMap;

import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.table.DefaultTableColumnModel;

public class SystemResource
{
    public static JTextArea getSystemProperties()
	{
		Properties prop = System.getProperties();
		
		TreeMap sortMap = new TreeMap();
		
		// propertyNames also lists keys that exist only in defaults, and getProperty resolves
		// those too.
		Enumeration enume = prop.propertyNames();
		
		while(enume.hasMoreElements())
		{
			String key = (String)enume.nextElement();
			sortMap.put(key, prop.getProperty(key));
		}

		Iterator iterator = sortMap.keySet().iterator();
		
		String str = "";
		
		while(iterator.hasNext())
		{
			String key = (String)iterator.next();
			
			str += (key + "=" + sortMap.get(key) + "\n");
		}
		
		// The arguments are 80 rows and 40 columns. Setting the caret to 0 makes an enclosing
		// scroll pane show the top of the text.
		JTextArea area = new JTextArea(80, 40);
		
		area.setText(str);
		area.setEditable(false);
		area.setCaretPosition(0);
		
		return area;
	}
	
	
	public static JTable getSystemPropertiesTable()
	{
		Properties prop = System.getProperties();
		
		TreeMap sortMap = new TreeMap();
		
		Enumeration enume = prop.propertyNames();
		
		while(enume.hasMoreElements())
		{
			String key = (String)enume.nextElement();
			sortMap.put(key, prop.getProperty(key));
		}
		
		String[] columnNames = {"\u30ad\u30fc", "\u5024"};
		
		Object[][] data = new Object[sortMap.size()][2];
		
		Iterator iterator = sortMap.keySet().iterator();
		
		int z = 0;
		
		while(iterator.hasNext())
		{
			String key = (String)iterator.next();
			
			data[z][0] = key;
			data[z][1] = sortMap.get(key);
			
			z++;
		}
		
		JTable table = new JTable(data, columnNames);
		// Disabling the table blocks selection and editing, and header dragging is also turned off
		// so the key column stays first.
		table.setEnabled(false);
		table.getTableHeader().setReorderingAllowed(false);
		
		DefaultTableColumnModel colModel = (DefaultTableColumnModel)table.getColumnModel();
			
			for(int colIndex=0; colIndex<colModel.getColumnCount(); colIndex++)
			{
				int width = 100;
	
				// 150 + 240 gives 390, close to the 400-wide viewport set below. With auto-resize
				// off, columns keep these widths and any overflow scrolls horizontally.
				if		(colIndex == 0) { width = 150; }
				else if (colIndex == 1) { width = 240;}
	
				colModel.getColumn(colIndex).setPreferredWidth(width);
			}
			
			table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
			table.setPreferredScrollableViewportSize(new Dimension(400, 240));
		
		return table;
	}
}
