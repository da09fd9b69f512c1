package unnamed;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.util.Date;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;

import org.jets3t.service.model.cloudfront.LoggingStatus;
import resources.bundle.StringUtil;

/**
 * Dialog that collects information for creating or editing distributions.
 */
public final class DistributionDialog extends JDialog
{
	// ------------------------------------------------------------------------
	// Construction
	// ------------------------------------------------------------------------

	/**
	 * Instantiates a new DistributionDialog object.
	 */
	public DistributionDialog(DistributionListDialog a_Owner,
			               int a_Mode,
			               Distribution a_Distrib,
			               RemoteEntry a_Entry,
			               FilePane a_Pane,
			               String[] a_BucketNames,
			               String a_BucketName)
	{
		// The dialog is modal, so the owner window is blocked until this dialog is disposed.
		super(a_Owner, StringUtil.tran("Distribution"), true);
		
		// Every field is stored before buildUi and populateFields run, because populateFields
		// reads the mode, the distribution and the log settings.
		m_Owner = a_Owner;
		
		m_Mode = a_Mode;
		// In edit mode (2) this must not be null, since populateFields reads its cnames, enabled
		// flag, comments, domain name and status directly. Create mode (1) never reads it.
		m_Distribution = a_Distrib;
		m_Entry = a_Entry;
		m_Pane = a_Pane;
		m_BucketNames = a_BucketNames;
		m_BucketName = a_BucketName;
		
		// Initialize user interface.
		buildUi();
		
		// Populate the fields.
		populateFields();
		
		// Resize the dialog.
		setSize(500, 450);
	}

	// ------------------------------------------------------------------------
	// Private Methods
	// ------------------------------------------------------------------------

	/**
	 * Populates the fields on the form with the current distribution
	 * information.
	 */
	private void populateFields()
	{
		// Create the log object.
		m_LogPanel = new LogPanel("CloudFront Access Logging", m_BucketNames, m_BucketName);

		// If this is an edit.
		if (m_Mode == 2)
		{
			// Clear the current options.
			m_LogPanel.setOptions(null);
			
			// Load the logging information on a thread.
			Thread thread = new Thread()
			{
				/**
				 * {@inheritDoc}
				 * @see java.lang.Thread#run()
				 */
				public final void run()
				{
					// Create a client to query CloudFront.
					SiteSession client = SiteSession.createClient
					(
						getEntry(DistributionDialog.this),
						getPane(DistributionDialog.this)
					);
					
					// If the client and distribution are valid.
					if ((client != null) && (getDistribution(DistributionDialog.this) != null))
					{
						// This runs on its own thread. The log panel keeps the options cleared
						// above until the configuration arrives.
						try
						{
							// Load the distribution configuration.
							DistributionConfig config;
							// A null configuration leaves the log panel with the cleared options.
							if ((config = client.getDistributionConfig(getDistribution(DistributionDialog.this).id)) != null)
							{
								// Update the logging information.
								getLogPanel(DistributionDialog.this).setOptions(config.logging);
							}
						}
						catch (IOException e)
						{
							// Load failures are dropped without a message, and the dialog stays
							// usable with cleared logging options.
							return;
						}
						catch (SessionException e)
						{
							return;
						}
						finally
						{
							client.close();
						}
					}
				}
			};
			
			// Start the thread.
			thread.start();

			// Get the CNAMES for the distribution.
			String[] cnames = m_Distribution.cnames;
			
			// For each CNAME.
			for (int loop = 0; loop < cnames.length; loop++)
			{
				// Add the CNAME to the list.
				m_CnameModel.addElement(cnames[loop]);
			}
			
			// Set the distribution as enabled.
			m_EnableCheckBox.setSelected(m_Distribution.enabled);
			
			// If there are comments.
			if (m_Distribution.comments != null)
			{
				// Display the comments.
				m_CommentsField.setText(m_Distribution.comments);
			}
			
			// Update the domain name.
			m_DomainField.setText(m_Distribution.domainName);
			
			// Update the status.
			m_StatusField.setText(m_Distribution.status);
		}
		// Else: If this is a create.
		else if (m_Mode == 1)
		{
			// Clear the current options.
			m_LogPanel.setOptions(null);
			
			// Add the default comments.
			String comments = GlobalSettings.getInstance().dateFormat().format (new Date (System.currentTimeMillis()));
			// In create mode the comments default to the current date, formatted by the shared
			// formatter. The user can edit it before submitting.
			m_CommentsField.setText(comments);
		}
		
		// Add the logging panel.
		m_LogsPanel.add(m_LogPanel, BorderLayout.CENTER);
	}

	/**
	 * Initializes the user interface.
	 */
	private void buildUi()
	{

		// Create the components.
		m_GeneralPanel = new JPanel();
		// Every component is created before any layout work, so each field is non-null when
		// populateFields fills it.
		m_CommentsLabel = new JLabel();
		m_DomainField = new JTextField();
		m_StatusLabel = new JLabel();
		m_StatusField = new JTextField();
		m_DomainLabel = new JLabel();
		m_CommentsField = new JTextField();
		m_EnableCheckBox = new JCheckBox();
		m_CnameLabel = new JLabel();
		m_CnameInput = new JTextField();
		m_Add = new JButton();
		m_Remove = new JButton();
		m_CnameScroll = new JScrollPane();
		m_Cnames = new JList();
		m_ButtonPanel = new JPanel();
		m_Submit = new JButton();
		m_Cancel = new JButton();
		m_LogsPanel = new JPanel();

		// Default close operation.
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);

		// Use the default resource bundle.
		ResourceBundle strings = ResourceBundle.getBundle("resources/bundle/strings");

		// Setup the general panel border.
		m_GeneralPanel.setBorder(BorderFactory.createTitledBorder(strings.getString("General")));
		// Create the layout manager.
		m_GeneralPanel.setLayout(new GridBagLayout());

		// Setup the domain label.
		m_DomainLabel.setText(strings.getString("Domain_Name"));
		// The general panel grid uses columns 0 to 4. Row 2 holds domain and status, row 3 the
		// comments, row 4 the CNAME input with + and -, and row 5 the CNAME list.
		GridBagConstraints gridConstraints = new GridBagConstraints();
		gridConstraints.gridx = 0;
		gridConstraints.gridy = 2;
		gridConstraints.anchor = GridBagConstraints.EAST;
		gridConstraints.insets = new Insets(3, 3, 3, 3);
		// Add the control to the panel.
		m_GeneralPanel.add(m_DomainLabel, gridConstraints);

		// Setup the domain field.
		m_DomainField.setEditable(false);
		// Domain and status are read-only. They are filled only in edit mode, from the existing
		// distribution.
		m_DomainField.setPreferredSize(new Dimension(150, 28));
		gridConstraints = new GridBagConstraints();
		gridConstraints.gridx = 1;
		gridConstraints.gridy = 2;
		gridConstraints.insets = new Insets(3, 3, 3, 3);
		// Add the control to the panel.
		m_GeneralPanel.add(m_DomainField, gridConstraints);

		// Setup the status label.
		m_StatusLabel.setText(strings.getString("Status"));
		gridConstraints = new GridBagConstraints();
		gridConstraints.gridx = 2;
		gridConstraints.gridy = 2;
		gridConstraints.anchor = GridBagConstraints.EAST;
		gridConstraints.insets = new Insets(3, 3, 3, 3);
		// Add the control to the panel.
		m_GeneralPanel.add(m_StatusLabel, gridConstraints);

		// Setup the status field.
		m_StatusField.setEditable(false);
		m_StatusField.setPreferredSize(new Dimension(150, 28));
		gridConstraints = new GridBagConstraints();
		gridConstraints.gridx = 3;
		gridConstraints.gridy = 2;
		// Status spans columns 3 and 4, so rows 2 to 5 all end at column 4.
		gridConstraints.gridwidth = 2;
		gridConstraints.insets = new Insets(3, 3, 3, 3);
		// Add the control to the panel.
		m_GeneralPanel.add(m_StatusField, gridConstraints);

		// Setup the comments label.
		m_CommentsLabel.setText(strings.getString("Comments"));
		gridConstraints = new GridBagConstraints();
		gridConstraints.gridx = 0;
		gridConstraints.gridy = 3;
		gridConstraints.anchor = GridBagConstraints.EAST;
		gridConstraints.insets = new Insets(3, 3, 3, 3);
		// Add the control to the panel.
		m_GeneralPanel.add(m_CommentsLabel, gridConstraints);

		// Setup the comments field.
		gridConstraints = new GridBagConstraints();
		gridConstraints.gridx = 1;
		gridConstraints.gridy = 3;
		// This spans columns 1 to 4, the same width as the CNAME list in row 5.
		gridConstraints.gridwidth = 4;
		gridConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridConstraints.insets = new Insets(3, 3, 3, 3);
		// Add the control to the panel.
		m_GeneralPanel.add(m_CommentsField, gridConstraints);

		// Setup the enable check box.
		m_EnableCheckBox.setSelected(true);
		m_EnableCheckBox.setText(strings.getString("Enable_Amazon_CloudFront_Distribution"));
		gridConstraints = new GridBagConstraints();
		// No gridx or gridy is set, so this cell is placed relative to the previous add and moving
		// this block moves the check box. It spans all five columns.
		gridConstraints.gridwidth = 5;
		gridConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridConstraints.insets = new Insets(9, 3, 9, 3);
		// Add the control to the panel.
		m_GeneralPanel.add(m_EnableCheckBox, gridConstraints);

		// Setup the CNAME label.
		m_CnameLabel.setText("CNAME");
		gridConstraints = new GridBagConstraints();
		gridConstraints.gridx = 0;
		gridConstraints.gridy = 4;
		gridConstraints.anchor = GridBagConstraints.EAST;
		gridConstraints.insets = new Insets(3, 3, 3, 3);
		// Add the control to the panel.
		m_GeneralPanel.add(m_CnameLabel, gridConstraints);

		// Setup the CNAME input field.
		m_CnameInput.setPreferredSize(new Dimension(150, 28));
		gridConstraints = new GridBagConstraints();
		gridConstraints.gridx = 1;
		gridConstraints.gridy = 4;
		// The input spans columns 1 and 2, which leaves columns 3 and 4 for the + and - buttons.
		gridConstraints.gridwidth = 2;
		gridConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridConstraints.insets = new Insets(3, 3, 3, 3);
		// Add the control to the panel.
		m_GeneralPanel.add(m_CnameInput, gridConstraints);

		// Setup the add button.
		m_Add.setText("+");
		m_Add.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				onAddClicked(DistributionDialog.this, e);
			}
		});
		gridConstraints = new GridBagConstraints();
		gridConstraints.gridx = 3;
		gridConstraints.gridy = 4;
		// Zero horizontal insets keep the + and - buttons side by side.
		gridConstraints.insets = new Insets(3, 0, 3, 0);
		// Add the control to the panel.
		m_GeneralPanel.add(m_Add, gridConstraints);

		// Setup the remove button.
		m_Remove.setText("-");
		m_Remove.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				onRemoveClicked(DistributionDialog.this, e);
			}
		});
		gridConstraints = new GridBagConstraints();
		gridConstraints.gridx = 4;
		gridConstraints.gridy = 4;
		gridConstraints.insets = new Insets(3, 0, 3, 0);
		// Add the control to the panel.
		m_GeneralPanel.add(m_Remove, gridConstraints);

		// Setup the CNAME scroll list.
		m_Cnames.setModel(m_CnameModel);
		// Single selection matches removeCname, which removes only the one selected index.
		m_Cnames.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		// Four CNAMEs show before the list scrolls.
		m_Cnames.setVisibleRowCount(4);
		m_CnameScroll.setViewportView(m_Cnames);
		gridConstraints = new GridBagConstraints();
		gridConstraints.gridx = 1;
		gridConstraints.gridy = 5;
		gridConstraints.gridwidth = 4;
		gridConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridConstraints.insets = new Insets(3, 3, 3, 3);
		// Add the control to the panel.
		m_GeneralPanel.add(m_CnameScroll, gridConstraints);

		// Add the general panel to the top of the dialog.
		getContentPane().add(m_GeneralPanel, BorderLayout.NORTH);

		// Setup the submit button.
		m_Submit.setText(strings.getString("ok"));
		// OK calls submit, which does its network work on a new thread. The dialog is disposed
		// only when that work succeeds.
		m_Submit.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				onOkClicked(DistributionDialog.this, e);
			}
		});
		m_ButtonPanel.add(m_Submit);

		// Setup the cancel button.
		m_Cancel.setText(strings.getString("cancel"));
		// Cancel only disposes the dialog.
		m_Cancel.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				onCancelClicked(DistributionDialog.this, e);
			}
		});
		m_ButtonPanel.add(m_Cancel);

		// Add the button panel to the bottom of the dialog.
		getContentPane().add(m_ButtonPanel, BorderLayout.SOUTH);

		// Setup the logs panel.
		m_LogsPanel.setBorder(BorderFactory.createTitledBorder(strings.getString("Logs")));
		// A BorderLayout lets the LogPanel added later in populateFields fill this panel.
		m_LogsPanel.setLayout(new BorderLayout());
		// The logs panel takes the center, so it gets the space the general and button panels
		// leave. The setSize call in the constructor later replaces the size chosen by pack.
		getContentPane().add(m_LogsPanel, BorderLayout.CENTER);

		// Pack the final form.
		pack();
	}

	/**
	 * Collects the CNAME strings being used by the distribution.
	 * 
	 * @return the CNAMEs used by the distribution.
	 */
	private String[] collectCnames()
	{
		// Allocate the final list.
		String[] cnames = new String[m_CnameModel.size()];
		
		// For each item in the model.
		for (int loop = 0; loop < m_CnameModel.size(); loop++)
		{
			// Add the CNAME to the list.
			cnames[loop] = (String) m_CnameModel.get(loop);
		}
		
		// Return the final list.
		return (cnames);
	}

	/**
	 * Creates or updates the distribution using the information on the form.
	 */
	private void submit()
	{
		// If this is an edit.
		if (m_Mode == 2) // Edit Distribution
		{
			// Create a thread to update the distribution information.
			Thread thread = new Thread()
			{
				/**
				 * {@inheritDoc}
				 * @see java.lang.Thread#run()
				 */
				public final void run()
				{
					// Create a progress dialog.
					ProgressDialog progress = new ProgressDialog(DistributionDialog.this,
					                                             StringUtil.tran("Update Distribution"),
					                                             StringUtil.tran("Update"));
					// Configure the progress dialog and show it.
					progress.configure(false, true);
					// The progress dialog is shown before the client is created, so it covers
					// client setup as well as the update.
					DialogUtil.setup(progress);
					progress.setVisible(true);

					// Create a client.
					SiteSession client = SiteSession.createClient
					(
						getEntry(DistributionDialog.this),
						getPane(DistributionDialog.this)
					);
					
					// If the client is valid.
					if (client != null)
					{
						// Create a fake distribution object for the settings from
						// the form to simplify getting the contents of the form.
						Distribution settings = new Distribution
						(
							getDistribution(DistributionDialog.this).id,
							"inProgress",
							new Date(System.currentTimeMillis()),
							getDistribution(DistributionDialog.this).domainName,
							getDistribution(DistributionDialog.this).origin,
							getCnames(DistributionDialog.this),
							getCommentsField(DistributionDialog.this).getText().trim(),
							getEnableCheckBox(DistributionDialog.this).isSelected()
						);
						
						// On success the list entry is replaced with the copy built from the form,
						// so it shows status "inProgress" and the time of the submit.
						try
						{
							// Get the logging options from the log panel.
							// Options are read when OK is pressed, so they reflect whatever the
							// background load in populateFields had set by then.
							LoggingStatus options = getLogPanel(DistributionDialog.this).getOptions();
							
							// Update the distribution using the client.
							client.updateDistribution
							(
								settings.enabled,
								getDistribution(DistributionDialog.this),
								settings.cnames,
								settings.comments,
								options
							);
							
							// Replace the distribution in users list.
							getOwner(DistributionDialog.this).tableModel.replaceDistribution
							(
								getDistribution(DistributionDialog.this),
								settings
							);
							
							// Stop the progress dialog.
							progress.stop();
							// The dialog is disposed only on success. On failure it stays open
							// with its contents, so OK can be pressed again.
							progress.finish();
							
							// Get rid of the dialog.
							DistributionDialog.this.dispose();
						}
						catch (IOException e)
						{
							// Each failure is shown in the progress dialog. The dialog is then
							// stopped and its first option is turned on; that option was off while
							// the update ran.
							progress.showError(StringUtil.tran("Error") + ": " + e.getMessage());
							
							progress.stop();
							progress.configure(true, true);
							
						}
						catch (SessionException e)
						{
							progress.showError(StringUtil.tran("Error") + ": " + e.getMessage());
							
							progress.stop();
							progress.configure(true, true);
						}
						catch (RuntimeException e)
						{
							// Runtime failures from the update or from the list replacement are
							// reported the same way.
							progress.showError(StringUtil.tran("Error") + ": " + e.getMessage());
							
							progress.stop();
							progress.configure(true, true);
						}
						finally
						{
							// This runs on every path once a client exists, and the message sink
							// is cleared before close.
							client.setMessageSink(null);
							client.close();
						}
					}
					else
					{
						progress.showError(StringUtil.tran("Error") + ": " + StringUtil.tran("Not connected"));
						progress.stop();
						progress.configure(true, true);
					}
				}
			};
			
			// Start the thread.
			thread.start();
		}
		// Else: If this is a create.
		else if (m_Mode == 1)
		{
			// Create a thread to create the distribution.
			Thread thread = new Thread()
			{
				/**
				 * {@inheritDoc}
				 * @see java.lang.Thread#run()
				 */
				public final void run()
				{
					// Create a progress dialog.
					ProgressDialog progress = new ProgressDialog(DistributionDialog.this,
					                                             StringUtil.tran("Update Distribution"),
					                                             StringUtil.tran("Update"));
					// Configure the progress dialog and show it.
					progress.configure(false, true);
					DialogUtil.setup(progress);
					progress.setVisible(true);

					// Create a client.
					SiteSession client = SiteSession.createClient
					(
						getEntry(DistributionDialog.this),
						getPane(DistributionDialog.this)
					);
					
					// If the client is valid.
					if (client != null)
					{
						try
						{
							// Get the bucket name as a string.
							// The origin bucket comes from the current client settings, not from
							// the form.
							String bucketName = S3FileSystem.getBucketName(getEntry(DistributionDialog.this).getOrigin());

							// Get the logging options from the log panel.
							// Logging options come from the log panel, which starts with cleared
							// options in create mode.
							LoggingStatus options = getLogPanel(DistributionDialog.this).getOptions();

							// Create a distribution using the client settings.
							Distribution newDist =
								client.createDistribution
							(
								getEnableCheckBox(DistributionDialog.this).isSelected(),
								bucketName,
								getCnames(DistributionDialog.this),
								getCommentsField(DistributionDialog.this).getText().trim(),
								options
							);
							
							// Add the distribution to the users listing.
							getOwner(DistributionDialog.this).tableModel.addDistribution(newDist);
							
							// Stop the progress dialog.
							progress.stop();
							// As in edit mode, the dialog is disposed only after the distribution
							// was created and added to the list.
							progress.finish();
							
							// Get rid of the dialog.
							DistributionDialog.this.dispose();
						}
						catch (IOException e)
						{
							progress.showError(StringUtil.tran("Error") + ": " + e.getMessage());
							
							progress.stop();
							progress.configure(true, true);
							
						}
						catch (SessionException e)
						{
							progress.showError(StringUtil.tran("Error") + ": " + e.getMessage());
							
							progress.stop();
							progress.configure(true, true);
						}
						finally
						{
							// The sink is detached and the client closed on success and on failure
							// alike.
							client.setMessageSink(null);
							client.close();
						}
					}
					else
					{
						progress.showError(StringUtil.tran("Error") + ": " + StringUtil.tran("Not connected"));
						progress.stop();
						progress.configure(true, true);
					}
				}
			};
			
			// Start the thread.
			thread.start();
		}
	}

	/**
	 * Called when adding a CNAME value.
	 */
	private void addCname()
	{
		// Get the CNAME value.
		String cname = m_CnameInput.getText().trim();
		
		// If the value is not empty.
		if (!cname.equals(""))
		{
			// Add the CNAME to the list.
			m_CnameModel.addElement(cname);
		}
	}

	/**
	 * Called when removing a CNAME value.
	 */
	private void removeCname()
	{
		// Get the selected item.
		int item = m_Cnames.getSelectedIndex();
		
		// If there is a selected item.
		if (item >= 0)
		{
			// Remove the item.
			m_CnameModel.remove(item);
		}
	}

	/**
	 * Called when cancelling the edit or create operation.
	 */
	private void cancel()
	{
		// Get rid of the dialog.
		dispose();
	}

	// ------------------------------------------------------------------------
	// Event Handlers
	// ------------------------------------------------------------------------

	/**
	 * Called when the add button is pressed.
	 */
	public static void onAddClicked(DistributionDialog a_Widget,
	                         ActionEvent a_ActionEvent)
	{
		// The static handlers receive the dialog explicitly, and the event argument is not used.
		a_Widget.addCname();
	}

	/**
	 * Called when the remove button is pressed.
	 */
	public static void onRemoveClicked(DistributionDialog a_Widget,
	                            ActionEvent a_ActionEvent)
	{
		a_Widget.removeCname();
	}

	/**
	 * Called when the ok button is pressed.
	 */
	public static void onOkClicked(DistributionDialog a_Widget,
	                        ActionEvent a_ActionEvent)
	{
		a_Widget.submit();
	}

	/**
	 * Called when the cancel button is pressed.
	 */
	public static void onCancelClicked(DistributionDialog a_Widget,
	                            ActionEvent a_ActionEvent)
	{
		a_Widget.cancel();
	}
	
	// ------------------------------------------------------------------------
	// Property Accessors
	// ------------------------------------------------------------------------
	
	/**
	 * Retrieves the remote entry for the dialog.
	 * @return the remote entry for the dialog.
	 */
	public static RemoteEntry getEntry(DistributionDialog a_Dialog)
	{
		return (a_Dialog.m_Entry);
	}
	
	/**
	 * Retrieves the pane for the dialog.
	 * @return the pane for the dialog.
	 */
	public static FilePane getPane(DistributionDialog a_Dialog)
	{
		// This returns the FilePane given to the constructor.
		return (a_Dialog.m_Pane);
	}
	
	/**
	 * Retrieves the distribution being edited.
	 * @return the distribution being edited.
	 */
	public static Distribution getDistribution(DistributionDialog a_Dialog)
	{
		return (a_Dialog.m_Distribution);
	}
	
	/**
	 * Retrieves the log panel.
	 * @return the log panel.
	 */
	public static LogPanel getLogPanel(DistributionDialog a_Dialog)
	{
		return (a_Dialog.m_LogPanel);
	}
	
	/**
	 * Retrieves the cnames being used.
	 * @return the cnames being used.
	 */
	public static String[] getCnames(DistributionDialog a_Dialog)
	{
		// Each call builds a new array from the list model, so the worker thread gets the CNAMEs
		// as they are at that moment.
		return (a_Dialog.collectCnames());
	}
	
	/**
	 * Retrieves the comments field.
	 * @return the comments field.
	 */
	public static JTextField getCommentsField(DistributionDialog a_Dialog)
	{
		return (a_Dialog.m_CommentsField);
	}
	
	/**
	 * Retrieves the enable check box.
	 * @return the enable check box.
	 */
	public static JCheckBox getEnableCheckBox(DistributionDialog a_Dialog)
	{
		return (a_Dialog.m_EnableCheckBox);
	}
	
	/**
	 * Retrieves the owner window.
	 * @return the owner window.
	 */
	public static DistributionListDialog getOwner(DistributionDialog a_Dialog)
	{
		return (a_Dialog.m_Owner);
	}
	
	// ------------------------------------------------------------------------
	// Private Instance Data
	// ------------------------------------------------------------------------
	
	/**
	 * The owner window.
	 */
	private DistributionListDialog m_Owner = null;
	
	/**
	 * Whether we are creating (1) or editing (2) a distribution (default is create).
	 */
	private int m_Mode = 1;
	
	/**
	 * The model for the CNAME value list.
	 */
	private DefaultListModel m_CnameModel = new DefaultListModel();
	
	/**
	 * The distribution being edited (null if creating a distribution).
	 */
	private Distribution m_Distribution = null;
	
	/**
	 * The remote entry the dialog works on.
	 */
	private RemoteEntry m_Entry = null;
	
	/**
	 * The pane of the current user.
	 */
	private FilePane m_Pane = null;
	
	/**
	 * The panel being used to display general information.
	 */
	private JPanel m_GeneralPanel;
	
	/**
	 * The panel to display the logger information.
	 */
	private LogPanel m_LogPanel = null;

	/**
	 * The bucket names the log panel offers.
	 */
	private String[] m_BucketNames = null;
	
	/**
	 * The bucket the log panel preselects, or null.
	 */
	private String m_BucketName = null;
	
	/**
	 * The label to use for comments.
	 */
	private JLabel m_CommentsLabel;
	
	/**
	 * The label to use for distribution status.
	 */
	private JLabel m_StatusLabel;
	
	/**
	 * The button to use for removing an element.
	 */
	private JButton m_Remove;
	
	/**
	 * The comments text field.
	 */
	private JTextField m_CommentsField;
	
	/**
	 * The label to use for CNAME values.
	 */
	private JLabel m_CnameLabel;
	
	/**
	 * The label to use for the domain name.
	 */
	private JLabel m_DomainLabel;
	
	/**
	 * The input to use for CNAME values.
	 */
	private JTextField m_CnameInput;
	
	/**
	 * The list of CNAME values.
	 */
	private JList m_Cnames;
	
	/**
	 * The button panel.
	 */
	private JPanel m_ButtonPanel;
	
	/**
	 * The button to use for adding new CNAME values.
	 */
	private JButton m_Add;
	
	/**
	 * The domain name of the distribution.
	 */
	private JTextField m_DomainField;
	
	/**
	 * The scroll window for the CNAME list.
	 */
	private JScrollPane m_CnameScroll;
	
	/**
	 * The cancel button.
	 */
	private JButton m_Cancel;
	
	/**
	 * The status field.
	 */
	private JTextField m_StatusField;
	
	/**
	 * The enable check box.
	 */
	private JCheckBox m_EnableCheckBox;
	
	/**
	 * A panel to display log information.
	 */
	private JPanel m_LogsPanel;
	
	/**
	 * The submit button.
	 */
	private JButton m_Submit;
}
