/*
 * Builds a panel that splits a bottom-tabbed set of log text panes against a side panel holding
 * the worker view and the stats view. Tab 0 shows the main log pane and tabs 1..N show one pane
 * per thread, and the panes vector uses the same indices as the tabs. initUi registers the stats
 * panel, the worker panel and this panel in AppState, and changing tabs sets AppState's active log
 * pane to the pane at the selected index. refreshThreadTabs adds tabs when the configured thread
 * count rises but only updates icons when it falls. adjustDivider keeps the divider at the same
 * fraction of the width across resizes.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextPane;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import resources.bundle.StringUtil;

public class ThreadTabsPanel extends JPanel
{
	private static Log log = LogFactory.getLog (ThreadTabsPanel.class);
	
	public StatsPanel statsPanel = null;

	public BorderLayout layout = new BorderLayout();
	
	public WorkerPanel workerPanel = null;
	
	public JTabbedPane tabs = null;
	
	public JTextPane currentPane = null;
	
	public JScrollPane currentScroll = null;
	
	public JPanel sidePanel = null;
	
	public JSplitPane splitPane = new JSplitPane();
	
	public Vector panes = new Vector();
	
	public JFrame frame = null;
	
	public ThreadTabsPanel (JFrame _frame)
	{
		super();
		frame = _frame;
		// Exceptions from building the UI are printed and not rethrown, so the constructor always
		// returns.
		try
		{
			initUi();
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}

	/**
	 * Panel width at the previous resize, 0 until the first resize event, which only records the
	 * width.
	 */
	private int lastWidth;
	
	public void adjustDivider ()
	{
		if (lastWidth == 0)
		{
			lastWidth = getWidth();
			return;
		}
		
		int divider = splitPane.getDividerLocation();
		// Converts the divider to a fraction of the old width. For example, a divider at 300 with
		// an old width of 600 gives 0.5, so at a new width of 800 the divider moves to 400.
		double ratio = ((double)divider)/lastWidth;
		lastWidth = getWidth();
		
		splitPane.setDividerLocation ((int)(lastWidth*ratio));
	}
	
	public int getDividerLocation ()
	{
		return splitPane.getDividerLocation();
	}
	
	public void setSidePosition (int _position)
	{
		// Both components are removed first so they can be re-added on swapped sides.
		splitPane.remove (tabs);
		splitPane.remove (sidePanel);
		// Position 2 puts the side panel on the left, and any other value puts it on the right.
		if (_position == 2)
		{
			splitPane.add (tabs, "right");
			splitPane.add (sidePanel, "left");
		}
		else
		{
			splitPane.add (tabs, "left");
			splitPane.add (sidePanel, "right");
		}
		splitPane.setBorder (null);
		int dividerLocation = UiPreferences.getInstance().dividerLocation;
		
		// A stored location of 0 falls back to half of the split pane's current width.
		if (dividerLocation == 0) dividerLocation = splitPane.getWidth()/2;
		splitPane.setDividerLocation (dividerLocation);
	}
	
	public void refreshThreadTabs()
	{
		int threadCount = GlobalSettings.getInstance().getThreadCount();
		int tabCount = tabs.getTabCount();
		int paneCount = panes.size();
		// The tab count includes the main tab, so threads correspond to tabCount-1. A lower thread
		// count is only logged, and no tabs or panes are removed.
		if (threadCount < tabCount-1)
		{
			if (threadCount < 1)
			{
				log.error ("Too few threads");
			}
			else
			{
				log.debug ("The thread number is reduced.");
			}
		}
		else if (threadCount > tabCount-1)
		{
			// Creates panes only past those already in the vector, so panes made by initUi or by
			// an earlier, larger count are reused.
			for (int i=paneCount; i < threadCount+1; i++)
			{
				currentPane = new JTextPane();
				panes.add (currentPane);
				AppState.getInstance().setupPane (currentPane, true);
				currentPane.setBorder (null);
			}
			// For example, with 1 tab and 3 threads, this adds tabs Thread 1..3 at indices 1..3,
			// each wrapping panes.get(i).
			for (int i=tabCount; i < threadCount+1; ++i)
			{
				currentScroll = new JScrollPane();
				currentScroll.setBorder (null);
				JTextPane textPane = (JTextPane)panes.get (i);
				currentScroll.getViewport().setBackground(
						GlobalSettings.getInstance().getBackgroundColor()
						);
				textPane.setBackground (GlobalSettings.getInstance().getBackgroundColor());
				currentScroll.getViewport().add(textPane, null);
				currentScroll.setBorder (null);
				tabs.add (StringUtil.tran ("Thread")+" "+String.valueOf(i), currentScroll);
				// The colour index is i-1 because tab 0 is the main pane.
				tabs.setIconAt (i, new ColorIcon (GlobalSettings.getInstance().getThreadColor(i-1), 9));
			}
		}
		
		// Reapplies the icons for tabs 1..threadCount on every call, even when the count is
		// unchanged or lower.
		for (int i=1; i < threadCount+1; ++i)
		{
			tabs.setIconAt (i, new ColorIcon (GlobalSettings.getInstance().getThreadColor(i-1), 9));
		}

		// Tabs left beyond the current thread count after a reduction stay in place but lose their
		// icon.
		for (int i=threadCount+1; i < tabs.getTabCount(); ++i)
		{
			tabs.setIconAt (i, null);
		}
		
		// The worker display receives the current thread count and the same panes vector the tabs
		// use.
		if (AppState.getInstance().workerPanel != null)
			AppState.getInstance().workerPanel.display.setThreads (GlobalSettings.getInstance().getThreadCount(), panes);
	}

	public void initUi() throws Exception
	{
		this.setLayout(layout);
		tabs = new JTabbedPane(SwingConstants.BOTTOM);
		tabs.setTabLayoutPolicy (JTabbedPane.SCROLL_TAB_LAYOUT);
		tabs.addMouseListener (
				new MouseAdapter ()
				{
					public void	mousePressed(MouseEvent e)
					{
						checkPopupTrigger(e);
					}

					public void	mouseReleased(MouseEvent e)
					{
						checkPopupTrigger(e);
					}
					
					// The popup trigger is queried but no menu is shown.
					private void checkPopupTrigger (MouseEvent e)
					{
						e.isPopupTrigger();
					}
				}
		);
		
		// Creates the main pane plus one pane per thread, but only pane 0 gets a tab here.
		// refreshThreadTabs later wraps the remaining panes at matching tab indices.
		for (int i=0; i < GlobalSettings.getInstance().getThreadCount()+1; ++i)
		{
			currentPane = new JTextPane();
			panes.add (currentPane);
			AppState.getInstance().setupPane (currentPane, true);
			currentPane.setBorder (null);
			if (i == 0)
			{
				currentScroll = new JScrollPane();
				currentScroll.setBorder (null);
				currentScroll.getViewport().setBackground(
						GlobalSettings.getInstance().getBackgroundColor()
						);
				currentPane.setBackground (GlobalSettings.getInstance().getBackgroundColor());
				currentScroll.getViewport().add(currentPane, null);
				currentScroll.setBorder (null);
				tabs.add (currentScroll);
				AppState.getInstance().mainPane = currentPane;
				// Runs after tab 0 has been added, because updateTitles sets the title at index 0.
				updateTitles(false);
				AppState.getInstance().activeLogPane = currentPane;
			}
		}
		
		tabs.addChangeListener (new ChangeListener (){
			public void stateChanged(ChangeEvent e) {
				JTabbedPane tabbedPane = (JTabbedPane)e.getSource();
				
				// Depends on tab i showing panes.get(i). A tab without a matching pane would fail
				// this lookup.
				AppState.getInstance().activeLogPane = (JTextPane)panes.get (tabbedPane.getSelectedIndex());
			}
		} );
		
		statsPanel = new StatsPanel ();
		AppState.getInstance().statsPanel = statsPanel;
		workerPanel = new WorkerPanel (frame);
		AppState.getInstance().workerPanel = workerPanel;
		AppState.getInstance().threadTabs = this;
		
		sidePanel = new JPanel (new BorderLayout());
		sidePanel.add (workerPanel, "Center");
		JPanel eastPanel = new JPanel (new BorderLayout());
		JButton button = new JButton (AppState.getInstance().icons.threadIcon);
		button.setText ("T");
		button.setToolTipText ("Thread Worders Information");
		DialogUtil.setup (button);
		eastPanel.add (button, "North");
		eastPanel.add (statsPanel, "Center");
		sidePanel.add (eastPanel, "East");
		
		// Must run after tabs and sidePanel exist, because setSidePosition moves both into the
		// split pane.
		setSidePosition (GlobalSettings.getInstance().sidePosition);
		
		add (splitPane, BorderLayout.CENTER);
		// Only resize events matter: they rescale the divider through adjustDivider.
		addComponentListener(new java.awt.event.ComponentListener()
		{
			public void componentResized(java.awt.event.ComponentEvent e)
			{
				adjustDivider();
			}
			
			public void componentMoved(java.awt.event.ComponentEvent e)
			{
			}
			
			public void componentShown(java.awt.event.ComponentEvent e)
			{
			}
			
			public void componentHidden(java.awt.event.ComponentEvent e)
			{
			}
		});		
	}
	
	public void updateTitles (boolean _hasThreadTabs)
	{
		if (_hasThreadTabs)
		{
			// When thread tabs exist, the main tab title and tooltip show that it is bundled with
			// thread 1.
			tabs.setTitleAt (0, ResourceBundle.getBundle ("resources/bundle/strings").getString("Main")+" ["+
					ResourceBundle.getBundle ("resources/bundle/strings").getString("Thread") + " 1]");
			setTabTooltip (0, ResourceBundle.getBundle ("resources/bundle/strings").getString("Bundled_with") + " " +
					ResourceBundle.getBundle ("resources/bundle/strings").getString("Thread") + " 1");
		}
		else
		{
			tabs.setTitleAt (0, ResourceBundle.getBundle ("resources/bundle/strings").getString("Main"));
			setTabTooltip (0, "");
		}
		tabs.invalidate();
	}
	
	public void setTabTooltip (int _tab, String _tooltip)
	{
		// Indices at or beyond the tab count are ignored instead of being passed to JTabbedPane,
		// which rejects them.
		if (_tab < tabs.getTabCount())
			tabs.setToolTipTextAt (_tab, _tooltip);
	}

};
