/*
 * A wizard panel built from two card decks above a row of Back, Next, Finish and Cancel buttons.
 * One deck holds the bookend (welcome and completion) pages beside a large image, and the other
 * holds the interior pages under a title heading. The constructor asks the subclass for its pages
 * and its page controller, files each page in one deck under its array index, and starts on
 * bookend page 0. The Back and Next handlers ask the controller for the new page number, index the
 * pages array with it, switch decks and cards, swap Next and Finish around completion pages, and
 * call present() on the page they show. Pages steer the buttons through pageComplete, allowBackup,
 * allowCancel and allowFinish.
 */
package com.altevio.ui.views.wizard;

import com.altevio.ui.util.ImageFactory;
import com.altevio.ui.util.LayoutUtils;
import com.altevio.ui.util.UIUtils;
import com.altevio.ui.widgets.Filler;
import com.altevio.ui.widgets.TiledBackgroundPanel;
import com.altevio.util.MessageCatalog;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;

/**
 * This is a generic wizard
 */
public abstract class Wizard extends JPanel
{
    protected abstract String getTitle();

    /**
     * Called once, from the constructor. Each array index is the page number the controller
     * returns, and it is also the card name the page is filed under.
     */
    protected abstract WizardPage[] getPages();

    protected abstract void finish();

    public abstract void cancel();

    protected abstract PageController getPageController();

    private Icon tile;
    private Icon interiorImage;
    private Icon bookEndImage;
    /**
     * Page numbers from the controller index this array directly, so every number the controller
     * returns must lie within its bounds.
     */
    protected WizardPage[] pages;

    private PageController   controller;
    private WizardPage       welcomePage;
    private ActionArea       actionArea;
    /**
     * The outer deck switches between the cards named "Pages" and "Bookends". The inner decks and
     * their panels are assigned by the InteriorPanel and BookendPanel constructors.
     */
    private JPanel           wizardCardPanel;
    private CardLayout       wizardCards;
    private JPanel           bookendCardsPanel;
    private CardLayout       bookendCards;
    private JPanel           interiorCardsPanel;
    private CardLayout       interiorCards;
    /**
     * Disposed by the Finish and Cancel handlers just before the process exits.
     */
    private Dialog           dialog;
    /**
     * Created by InteriorPanel. It is retitled from the target page before each interior card is
     * shown.
     */
    private Heading          heading;


    public Wizard(Dialog dialog, Icon bookEndImage, Icon interiorImage)
    {
        // A null tile makes BookendPanel use a plain panel behind the bookend image.
        this(dialog, bookEndImage, interiorImage, null);
    }

    public Wizard(Dialog dialog, Icon bookEndImage, Icon interiorImage, Icon tile)
    {
        this.dialog = dialog;
        this.bookEndImage = bookEndImage;
        this.interiorImage = interiorImage;
        this.tile = tile;
        setLayout(new GridBagLayout());

        GridBagConstraints wizC = new GridBagConstraints();

        actionArea = new ActionArea();

        wizardCards = new CardLayout();
        wizardCardPanel = new JPanel(wizardCards);
        LayoutUtils.constrain(wizC, this, wizardCardPanel, 0, 0, 1, 1,
                              GridBagConstraints.BOTH,
                              GridBagConstraints.NORTH,
                              1, 1, 0, 0, 0, 0);
        add(wizardCardPanel);

        // Both panels must be built before the page loop and showBookendPage(0), because their
        // constructors create the card layouts, card panels and heading that those steps use.
        InteriorPanel interiorPanel = new InteriorPanel();
        wizardCardPanel.add(interiorPanel, "Pages");

        BookendPanel bookendPanel = new BookendPanel();
        wizardCardPanel.add(bookendPanel, "Bookends");

        JSeparator separator = new JSeparator();
        LayoutUtils.constrain(wizC, this, separator, 0, 1, 2, 1,
                              GridBagConstraints.HORIZONTAL,
                              GridBagConstraints.CENTER,
                              1.0, 0.0, 0, 0, 0, 0);
        add(separator);

        actionArea.setBorder(new EmptyBorder(10, 10, 10, 10));

        LayoutUtils.constrain(wizC, this, actionArea, 0, 2, 2, 1,
                              GridBagConstraints.HORIZONTAL,
                              GridBagConstraints.CENTER,
                              1.0, 0.0, 0, 0, 0, 0);
        add(actionArea);

        //-------------------------------------
        // Construct the pages

        controller = getPageController();

        // getPages() and getPageController() run during Wizard construction, before a subclass's
        // field initializers and constructor body, so their results cannot rely on that subclass
        // state.
        pages = getPages();

        for (int i = 0; i < pages.length; i++)
        {
            WizardPage page = pages[i];

            // Anything that is not an InteriorPage goes into the bookend deck. Because the card
            // name is the index i, showBookendPage and showInteriorPage find a page by the same
            // number the controller yields.
            if (page instanceof InteriorPage)
            {
                interiorPanel.addPage((InteriorPage)page, i);
            }
            else
            {
                bookendPanel.addPage(page, i);
            }
        }

        // Shows the bookend card named "0", so the first page is expected to be a non-interior
        // page. An interior page 0 has no card of that name in the bookend deck.
        showBookendPage(0); // start with welcome page
    }
    public void setWindowTitle(String title)
    {
        // getTopLevelAncestor() is null until the wizard sits in a window, and other ancestor
        // types are ignored, so the title is set only inside a JDialog or JFrame.
        Container parent = this.getTopLevelAncestor();

        if (parent instanceof JDialog)
        {
            ((JDialog) parent).setTitle(title);
        }
        else if (parent instanceof JFrame)
        {
            ((JFrame) parent).setTitle(title);
        }
    }

    public Dimension getMinimumSize()
    {
        // Reporting the preferred size as the minimum keeps layouts that honour minimum sizes from
        // shrinking the wizard below it.
        return getPreferredSize();
    }

    public boolean canCancel()
    {
        // Cancelling counts as allowed while the Cancel button is enabled, or while the controller
        // is on a CompletionPage whatever that button's state.
        return actionArea.isCancelEnabled() || (pages[controller.currentPageNumber()] instanceof CompletionPage);
    }

    public void pageComplete(boolean isComplete)
    {
        // One flag drives both buttons. Only one of them is visible at a time: Next on welcome and
        // interior pages, Finish on completion pages.
        actionArea.setNextEnabled(isComplete);
        actionArea.setFinishEnabled(isComplete);
    }

    public void allowBackup(boolean allow)
    {
        actionArea.setBackEnabled(allow);
    }

    public void allowCancel(boolean allow)
    {
        actionArea.setCancelEnabled(allow);
    }

    public void allowFinish(boolean allow)
    {
        actionArea.setFinishEnabled(allow);
    }

    public void goBack()
    {
        // Does nothing while Back is disabled. Otherwise it runs the same handler as a click,
        // including the page's cancel() veto.
        actionArea.goBack();
    }

    private void showBookendPage(int pageNum)
    {
        wizardCards.show(wizardCardPanel, "Bookends");
        // Card names are page indexes as strings, so page 3 is the card "3".
        bookendCards.show(bookendCardsPanel, pageNum + "");
    }


    private void showInteriorPage(int pageNum)
    {
        wizardCards.show(wizardCardPanel, "Pages");
        interiorCards.show(interiorCardsPanel, pageNum + "");
    }

    /**
     * The button row: a stretching filler at the left pushes the four buttons to the right. Back
     * starts disabled and Finish hidden, matching a wizard that opens on a welcome page.
     */
    class ActionArea extends JPanel
    {
        private int       pageIndex = 0;

        private JButton   backBtn;
        private JButton   nextBtn;
        private JButton   finishBtn;
        private JButton   cancelBtn;

        public ActionArea()
        {
            setLayout(new GridBagLayout());
            GridBagConstraints c = new GridBagConstraints();
            Filler spacer1 = new Filler();
            LayoutUtils.constrain(c, this, spacer1, 0, 0, 1, 1,
                                  GridBagConstraints.HORIZONTAL,
                                  GridBagConstraints.CENTER,
                                  1.0, 0.0, 0, 0, 0, 0);
            add(spacer1);

            backBtn = new JButton(MessageCatalog.getMsg("wizard.back.button"), ImageFactory.createImage("back.gif"));
            backBtn.setEnabled(false);
            backBtn.setVerticalAlignment(SwingConstants.TOP);
            // charAt(0) takes the first character of the mnemonic text, so that text must not be
            // empty.
            backBtn.setMnemonic(MessageCatalog.getMsg("wizard.back.mnemonic",null,"\000").charAt(0));
            LayoutUtils.constrain(c, this, backBtn, 1, 0, 1, 1,
                                  GridBagConstraints.NONE,
                                  GridBagConstraints.CENTER,
                                  0, 0, 0, 0, 0, 0);
            add(backBtn);
            backBtn.addActionListener(new BackActionHandler());

            nextBtn = new JButton(MessageCatalog.getMsg("wizard.next.button"), ImageFactory.createImage("forward.gif"));
            nextBtn.setHorizontalTextPosition(SwingConstants.LEFT);
            nextBtn.setVerticalAlignment(SwingConstants.TOP);
            nextBtn.setMnemonic(MessageCatalog.getMsg("wizard.next.mnemonic",null,"\000").charAt(0));
            LayoutUtils.constrain(c, this, nextBtn, 2, 0, 1, 1,
                                  GridBagConstraints.NONE,
                                  GridBagConstraints.CENTER,
                                  0, 0, 0, 0, 0, 10);
            add(nextBtn);
            nextBtn.addActionListener(new NextActionHandler());

            finishBtn = new JButton(MessageCatalog.getMsg("wizard.finish.button"));
            finishBtn.setMnemonic(MessageCatalog.getMsg("wizard.finish.mnemonic",null,"\000").charAt(0));
            LayoutUtils.constrain(c, this, finishBtn, 3, 0, 1, 1,
                                  GridBagConstraints.NONE,
                                  GridBagConstraints.CENTER,
                                  0, 0, 0, 0, 0, 10);
            add(finishBtn);
            finishBtn.addActionListener(new FinishActionHandler());

            // Finish starts hidden. The Next and Back handlers swap its visibility with Next when
            // they enter or leave a completion page.
            finishBtn.setVisible(false);

            cancelBtn = new JButton(MessageCatalog.getMsg("wizard.cancel.button"));
            cancelBtn.setMnemonic(MessageCatalog.getMsg("wizard.cancel.mnemonic",null,"\000").charAt(0));
            LayoutUtils.constrain(c, this, cancelBtn, 4, 0, 1, 1,
                                  GridBagConstraints.NONE,
                                  GridBagConstraints.CENTER,
                                  0, 0, 0, 0, 0, 0);
            add(cancelBtn);
            cancelBtn.addActionListener(new CancelActionHandler());

            // Equalises the button widths. Every child's preferred width is compared, the spacer
            // included, and each JButton then gets the widest value with its own height. For
            // example, buttons preferring 80, 95 and 70 pixels all become 95 wide.
            Component[] comps = getComponents();

            int widestPref = 0;

            for (int i = 0; i < comps.length; i++)
            {
                widestPref = Math.max(widestPref, comps[i].getPreferredSize().width);
            }

            for (int i = 0; i < comps.length; i++)
            {
                if (comps[i] instanceof JButton)
                {
                    comps[i].setPreferredSize(new Dimension(widestPref, comps[i].getPreferredSize().height));
                }
            }
        }

        private void goBack()
        {
            if (backBtn.isEnabled())
            {
                backBtn.doClick();
            }
        }

        private boolean isCancelEnabled()
        {
            return cancelBtn.isEnabled();
        }

        private void setNextEnabled(boolean enabled)
        {
            nextBtn.setEnabled(enabled);
        }

        private void setBackEnabled(boolean enabled)
        {
            backBtn.setEnabled(enabled);
        }

        private void setCancelEnabled(boolean enabled)
        {
            cancelBtn.setEnabled(enabled);
        }

        private void setFinishEnabled(boolean enabled)
        {
            finishBtn.setEnabled(enabled);
        }

        //----------------------------------------------------------------

        class FinishActionHandler implements ActionListener
        {
            public void actionPerformed(ActionEvent e)
            {
                // The subclass's finish() runs first, then the dialog is disposed and the JVM
                // exits with status 0.
                Wizard.this.finish();
                Wizard.this.dialog.dispose();

                System.exit(0);
            }
        }

        class CancelActionHandler implements ActionListener
        {
            public void actionPerformed(ActionEvent e)
            {
                // After the subclass's cancel() and the dispose, the JVM exits with status 1,
                // which sets Cancel apart from Finish's status 0.
                Wizard.this.cancel();
                Wizard.this.dialog.dispose();

                System.exit(1);
            }
        }

        //----------------------------------------------------------------

        class BackActionHandler implements ActionListener
        {
            public void actionPerformed(ActionEvent e)
            {
                int currentPageNum = controller.currentPageNumber();
                WizardPage currentPage = pages[currentPageNum];
                int nextPageNum;

                // A false result from the page's cancel() vetoes the move and leaves the page, the
                // controller and the buttons untouched.
                if (!currentPage.cancel())
                {
                    return;
                }

                // Leaving a completion page puts Next back in place of Finish.
                if (currentPage.isCompletionPage())
                {
                    nextBtn.setVisible(true);
                    finishBtn.setVisible(false);
                }

                // The controller picks the target, so a branching controller returns to the page
                // that was actually visited before, not simply the previous index.
                nextPageNum = controller.previousPageNumber();

                WizardPage nextPage = pages[nextPageNum];

                // Going back onto a welcome page re-enables Next and disables Back. Any other
                // target is cast to InteriorPage, so Back must never land on a completion page.
                if (nextPage.isWelcomePage())
                {
                    nextBtn.setEnabled(true);
                    backBtn.setEnabled(false);
                    showBookendPage(nextPageNum);
                }
                else
                {
                    heading.setHeading((InteriorPage)nextPage);
                    showInteriorPage(nextPageNum);
                }

                // present() runs only after the heading and the card have been switched.
                nextPage.present();
            }
        }

        //----------------------------------------------------------------

        class NextActionHandler implements ActionListener
        {
            public void actionPerformed(ActionEvent e)
            {
                int currentPageNum = controller.currentPageNumber();
                WizardPage currentPage = pages[currentPageNum];
                int nextPageNum;

                // If apply() returns false, the wizard stays on the current page with nothing
                // changed.
                if (!currentPage.apply())
                {
                    return;
                }

                // Leaving a welcome page is where the handlers enable Back. After that, pages
                // control it through allowBackup.
                if (currentPage.isWelcomePage())
                {
                    backBtn.setEnabled(true);
                }

                nextPageNum = controller.nextPageNumber();
                WizardPage nextPage = pages[nextPageNum];

                // A completion page swaps in Finish and uses the bookend deck. Any other target is
                // cast to InteriorPage, so Next must never lead to a welcome page.
                if (nextPage.isCompletionPage())
                {
                    nextBtn.setVisible(false);
                    finishBtn.setVisible(true);
                    showBookendPage(nextPageNum);
                }
                else
                {
                    heading.setHeading((InteriorPage)nextPage);
                    showInteriorPage(nextPageNum);
                }

                nextPage.present();
            }
        }
    }

    /**
     * The title strip over interior pages: a bold title and a subtitle on the left, with the
     * interior image spanning both rows on the right against gray.
     */
    class Heading extends JPanel
    {
        private JLabel title;
        private JLabel subtitle;

        Heading(Icon image)
        {
            super(new GridBagLayout());
            setBackground(Color.white);

            GridBagConstraints c1 = new GridBagConstraints();

            title = new JLabel("ZZZZZ");  // get enough vertical room
            title.setFont(UIUtils.getBoldVersion(title.getFont()));
            LayoutUtils.constrain(c1, this, title,
                                  0, 0, 1, 1,
                                  GridBagConstraints.HORIZONTAL,
                                  GridBagConstraints.CENTER,
                                  1.0, 0.0, 10, 20, 0, 0);
            add(title);

            // Placeholder text, replaced by setHeading before an interior page is shown.
            subtitle = new JLabel("ZZZZ");
            LayoutUtils.constrain(c1, this, subtitle,
                                  0, 1, 1, 1,
                                  GridBagConstraints.HORIZONTAL,
                                  GridBagConstraints.CENTER,
                                  0, 0, 0, 40, 20, 0);
            add(subtitle);

            JLabel imageLbl = new JLabel(image);
            imageLbl.setOpaque(true);
            imageLbl.setBackground(Color.gray);
            LayoutUtils.constrain(c1, this, imageLbl,
                                  1, 0, 1, 2,
                                  GridBagConstraints.HORIZONTAL,
                                  GridBagConstraints.CENTER,
                                  0, 0, 4, 4, 4, 4);

            add(imageLbl);
        }

        /**
         * Called by the Back and Next handlers before they switch to the interior card.
         */
        public void setHeading(InteriorPage page)
        {
            title.setText(page.getTitle());
            subtitle.setText(page.getSubtitle());
        }
    }


    /**
     * Builds the heading and the interior card deck and stores both in the Wizard's fields. The
     * empty border insets the page cards from the heading and the edges.
     */
    class InteriorPanel extends JPanel
    {
        InteriorPanel()
        {
            super(new GridBagLayout());

            GridBagConstraints c1 = new GridBagConstraints();

            heading = new Heading(interiorImage);
            LayoutUtils.constrain(c1, this, heading, 0, 0, 1, 1,
                                  GridBagConstraints.HORIZONTAL,
                                  GridBagConstraints.NORTH, 0, 0, 0, 0, 0, 0);
            add(heading);

            interiorCards = new CardLayout();
            interiorCardsPanel = new JPanel(interiorCards);

            interiorCardsPanel.setBorder(new EmptyBorder(12, 40, 10, 40));

            LayoutUtils.constrain(c1, this, interiorCardsPanel, 0, 1, 1, 1,
                                  GridBagConstraints.BOTH,
                                  GridBagConstraints.NORTH,
                                  1.0, 1.0, 0, 0, 0, 0);

            add(interiorCardsPanel);
        }

        public void addPage(InteriorPage page, int pageNum)
        {
            interiorCardsPanel.add(page, pageNum + "");
        }
    }

    /**
     * Places the bookend image at the top of a left column that fills vertically, next to the
     * white card deck for the welcome and completion pages.
     */
    class BookendPanel extends JPanel
    {
        BookendPanel()
        {
            super(new GridBagLayout());

            GridBagConstraints c1 = new GridBagConstraints();

            // A null tile gives a plain JPanel. Otherwise a TiledBackgroundPanel is built from the
            // tile.
            JPanel pnl = (tile == null) ? new JPanel() : new TiledBackgroundPanel(tile);
            pnl.setLayout(new BorderLayout());
            pnl.setOpaque(true);
            pnl.add("North", new JLabel(bookEndImage));

            LayoutUtils.constrain(c1, this, pnl, 0, 0, 1, 1,
                                  GridBagConstraints.VERTICAL, GridBagConstraints.WEST,
                                  0, 1.0, 0, 0, 0, 0);
            add(pnl);

            bookendCards         = new CardLayout();
            bookendCardsPanel    = new JPanel(bookendCards);
            bookendCardsPanel.setBackground(Color.white);

            bookendCardsPanel.setBorder(new EmptyBorder(15, 10, 15, 30));

            LayoutUtils.constrain(c1, this, bookendCardsPanel, 1, 0, 1, 1,
                                  GridBagConstraints.BOTH,
                                  GridBagConstraints.NORTH,
                                  1.0, 1.0, 0, 0, 0, 0);

            add(bookendCardsPanel);
        }

        public void addPage(WizardPage page, int pageNum)
        {
            // Welcome and completion pages share this deck, each filed under its index in the
            // pages array.
            bookendCardsPanel.add(page, pageNum + "");
        }
    }
}
