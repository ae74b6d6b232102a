/*
 * Shows the given names in a multi-select list at the top of a titled vertical split pane, with a
 * count label in the bottom half. A null or empty list leaves the panel empty.
 */
package com.altevio.repl.deploy.pages;

import com.altevio.util.MessageCatalog;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.ListSelectionModel;

/**
 * Panel displaying the names of the PDC files that
 * were added to the deployment job.
 */
public class PDCFilesDialog extends JPanel
{
    /** The list */
    private JList list;



    /**
     * Returns the list.
     */
    public JList getList()
    {
        return list;
    }


    /**
     * Constructor
     * @param   pdcList A list of String objects
     */
    public PDCFilesDialog(List pdcList)
    {
        super();
        
        // Returning early leaves the list field null, so getList returns null for null or empty
        // input.
        if (pdcList == null || pdcList.size() == 0)
        {
            return;
        }

        // The list shows the entries as they were at construction, because toArray copies them
        // into a new array.
        list = new JList(pdcList.toArray());
        list.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);        
        JScrollPane listPane = new JScrollPane(list);
        // The first component added fills the top half of the split and the second fills the
        // bottom half.
        JSplitPane splitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT);
        add(splitPane, BorderLayout.CENTER);

        // The list view
        JPanel vbox = new JPanel();
        vbox.setLayout(new BoxLayout(vbox, BoxLayout.LINE_AXIS));
        JPanel listPanel = new JPanel(new GridLayout(1,1));
        splitPane.setBorder(BorderFactory.createTitledBorder(MessageCatalog.getMsg("dbfiles.page.list.title")));
        listPanel.add(listPane);
        vbox.add(listPanel);
        // Gives the list area a minimum height of 50 and a preferred height of 110.
        vbox.setMinimumSize(new Dimension(400, 50));
        vbox.setPreferredSize(new Dimension(400, 110));
        splitPane.add(vbox);

        // The count label
        JPanel count = new JPanel();
        count.setLayout(new GridLayout());
        // The count comes from the input list's size, so three names give the message text
        // followed by " 3".
        count.add(new JLabel(MessageCatalog.getMsg("dbfiles.page.count") + " " + pdcList.size()));
        splitPane.add(count);

    } // Constructor

}
