/*
 * Shows a set of mutually exclusive radio buttons, stacked vertically or left-aligned in a row,
 * and remembers the plain label of the button chosen last. addButtons builds the buttons. Each
 * click goes to the inner listener, which stores the unwrapped label in m_currentValueStr and then
 * passes the event to the single optional secondary listener. setSelectedItem takes the same path
 * by simulating a click, so callers see programmatic and user selections alike.
 */
package com.sun.cns.basicreg.wizard.swing;

import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

public class RadioBoxPanel extends JPanel
{
  /**
   * Empty until a button is clicked or setSelectedItem finds a match.
   */
  protected String m_currentValueStr;
  protected int m_numberButtons;
  protected String[] m_buttonLabels;
  protected JRadioButton[] m_radioButtons;
  protected ActionListener m_secondaryActionListener;
  protected boolean m_isVerticalOrientation;


  public RadioBoxPanel()
  {
    this(false);
  }

  public RadioBoxPanel(boolean isVerticalOrientation)
  {
    m_isVerticalOrientation = isVerticalOrientation;

    m_currentValueStr = "";
    m_secondaryActionListener = null;
  }

  /**
   * Holds one listener only; a second call replaces the first.
   */
  public void addSecondaryActionListener(ActionListener secondaryActionListener)
  {
    m_secondaryActionListener = secondaryActionListener;
  }

  public void removeSecondaryActionListener()
  {
    m_secondaryActionListener = null;
  }

  public void addButtons(String[] buttonLabels)
  {
    m_numberButtons = buttonLabels.length;
    m_buttonLabels = new String[m_numberButtons];
    m_radioButtons = new JRadioButton[m_numberButtons];

    ButtonGroup buttonGroup = new ButtonGroup();

    if (m_isVerticalOrientation) {
      setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
    } else {
      setLayout(new FlowLayout(FlowLayout.LEFT));
    }

    for (int i = 0; i < m_numberButtons; i++) {
      m_buttonLabels[i] = new String(buttonLabels[i]);
      // The text is wrapped in HTML so that newlines show as separate lines; because a button's
      // action command defaults to its text, the listener must undo this wrapping to recover the
      // label.
      m_radioButtons[i] = new JRadioButton(Utils.makeMultiLineLabel(buttonLabels[i]));
      m_radioButtons[i].setVerticalTextPosition(JRadioButton.TOP);
      add(m_radioButtons[i]);
      buttonGroup.add(m_radioButtons[i]);
      m_radioButtons[i].addActionListener(new RadioBoxPanelButtonActionListener());
    }
  }

  class RadioBoxPanelButtonActionListener implements ActionListener
  {
    public void actionPerformed(ActionEvent evt)
    {
      m_currentValueStr = Utils.undoMultiLineLabel(evt.getActionCommand());
      if (m_secondaryActionListener != null) {
        m_secondaryActionListener.actionPerformed(evt);
      }
    }
  }

  public String getSelectedItem()
  {
    return m_currentValueStr;
  }
  
  public void setSelectedItem(String valueStr)
  {
    for (int i = 0; i < m_numberButtons; i++) {
      // Compares against the labels as passed to addButtons, not the HTML text; an unknown value
      // changes nothing, and doClick fires the listeners, so m_currentValueStr and the secondary
      // listener both update.
      if (m_buttonLabels[i].equals(valueStr)) {
        m_radioButtons[i].doClick();
        break;
      }
    }
  }
  
  public void setEnabled(boolean enabled)
  {
    for (int i = 0; i < m_numberButtons; i++) {
      m_radioButtons[i].setEnabled(enabled);
    }
  }
}
