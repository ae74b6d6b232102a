/*
 * Shows a text file read-only in a scrolling text area and can print it. printFile works out how
 * many lines fit on a page from the paper height and the font size, and builds a Book of that many
 * pages. The pages are painted by FilePagePainter, which reads the file from disk again and draws
 * each page's block of lines.
 */
package com.altevio.ui.views;

import com.altevio.ui.util.MessageDialogs;
import com.altevio.ui.util.UIUtils;
import com.altevio.util.MessageCatalog;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.font.LineMetrics;
import java.awt.print.Book;
import java.awt.print.PageFormat;
import java.awt.print.Paper;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;

import javax.print.PrintService;
import javax.print.attribute.HashPrintRequestAttributeSet;
import javax.print.attribute.PrintRequestAttributeSet;
import javax.print.attribute.standard.Copies;
import javax.print.attribute.standard.JobName;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

public class BasicFileViewer extends JPanel
{
    private JTextArea ta;
    private File file;


    /**
     * Throws IOException if the file cannot be read; the file is kept for printing and for the
     * print job's name.
     */
    public BasicFileViewer(File file, int rows, int columns)
        throws IOException
    {
        super(new BorderLayout());

        this.file = file;
        ta = new JTextArea(rows, columns);
        ta.setEditable(false);
        add(BorderLayout.CENTER, new JScrollPane(ta));
        populate(ta, file);
    }


    protected void populate(JTextArea text, File file)
        throws IOException
    {
        BufferedReader reader = new BufferedReader(new FileReader(file));
        String line;

        try
        {
            line = reader.readLine();

            while (line != null)
            {
                // Each line gets a "\n" added, so the text area always ends with an empty line;
                // printFile leaves it out when it counts lines.
                text.append(line + "\n");
                line = reader.readLine();
            }
        }
        finally
        {
            reader.close();
        }
        // Moves the caret back to the start so the view opens at the first line.
        text.setCaretPosition(0);
    }


    public void printFile()
    {
        Paper paper = new Paper();
        // A default Paper is US Letter, 792 points high, so removing a one-inch margin top and
        // bottom leaves 648.
        int targetHeight = (int) (paper.getHeight() - (72.0 * 2.0));
        int lineHeight = UIUtils.getBoldVersion(ta.getFont()).getSize();
        // With a 12-point font this gives 648 / 12 = 54, and then 49 once the five-line reserve
        // below is taken off.
        int linesPerPage = targetHeight / lineHeight;
        linesPerPage -= 5;

        PrintRequestAttributeSet pras = new HashPrintRequestAttributeSet();
        pras.add(new Copies(1));
        // The job is named after the file; the null argument means the default locale.
        pras.add(new JobName(file.getName(), null));

        Book book = new Book();
        int pages = 1;

        // Rounds up; for example, 100 file lines at 49 per page gives 3 pages. The text area's last
        // line is the empty one after the file's last newline, and is not counted.
        int lineCount = ta.getLineCount() - 1;
        pages = lineCount / linesPerPage + (lineCount%linesPerPage != 0 ? 1 : 0);
        book.append(new FilePagePainter(pages, linesPerPage), new PageFormat(), pages);

        PrinterJob job = PrinterJob.getPrinterJob();
        job.setPageable(book);

        // The first print service found is picked in advance; if there is none, the method does
        // nothing.
        PrintService[] printers = PrinterJob.lookupPrintServices();

        if (printers.length > 0)
        {
            try
            {
                job.setPrintService(printers[0]);

                // printDialog returns false when the user cancels, and then nothing is printed.
                if (job.printDialog(pras))
                {
                    job.print(pras);
                }
            }
            catch (PrinterException ex)
            {
                MessageDialogs.showErrorMessage(this, MessageCatalog.getMsg("error.print.setup.ex.title"), ex.getMessage());
            }
        }
    }

    /**
     * Prints the file's lines as they are on disk when printing starts, not the lines in the text
     * area.
     */
    class FilePagePainter implements Printable
    {
        private ArrayList lines = new ArrayList();
        private int numPages;
        private int linesPerPage;


        FilePagePainter(int numPages, int linesPerPage)
        {
            BufferedReader reader = null;
            String line;

            this.numPages = numPages;
            this.linesPerPage = linesPerPage;

            try
            {
                reader = new BufferedReader(new FileReader(file));
                line = reader.readLine();

                while (line != null)
                {
                    lines.add(line);
                    line = reader.readLine();
                }

                reader.close();
            }
            catch (Exception ex)
            {
                // A read failure opens an error dialog; any lines read before it stay in the list
                // and get printed.
                MessageDialogs.showErrorMessage(BasicFileViewer.this, MessageCatalog.getMsg("error.print.ex.title"), ex.getMessage());
            }
            finally
            {
                try
                {
                    if (reader != null)
                        reader.close();
                }
                catch (IOException ex) {}
            }
        }


        public int print(Graphics g, PageFormat pf, int pageIndex)
        {
            Graphics2D g2d = (Graphics2D) g;
            g2d.setFont(UIUtils.getBoldVersion(ta.getFont()));
            // Ascent and descent are taken from one sample glyph and used for every line's height.
            LineMetrics lm = g2d.getFont().getLineMetrics(new String("Z").toCharArray(), 0, 1, g2d.getFontRenderContext());

            // The imageable origin is set before the scale, so the margin offset is not shrunk;
            // everything drawn after this is at three quarters of its size.
            g2d.translate(pf.getImageableX(), pf.getImageableY());
            g2d.scale(.75, .75);
            g2d.setColor(Color.black);

            // Reached once pageIndex passes the page count that printFile worked out, which ends
            // the job.
            if (pageIndex >= numPages)
            {
                return Printable.NO_SUCH_PAGE;
            }

            int count = 0;
            int x = 0;
            // Starting at the ascent puts the first line's top at the edge of the imageable area.
            int y = (int) lm.getAscent();
            int line = pageIndex*linesPerPage;

            // Stops at the page's line count or at the end of the file, so the last page can be
            // short.
            while ((count < linesPerPage) && (line < lines.size()))
            {
                g2d.drawString((String) lines.get(line), x, y);
                line++;
                count++;
                y += (int) lm.getAscent() + (int) lm.getDescent();
            }

            return Printable.PAGE_EXISTS;
        }
    }
}
