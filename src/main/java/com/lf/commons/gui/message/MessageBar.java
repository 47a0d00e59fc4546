package com.lf.commons.gui.message;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import javax.swing.JLabel;
import javax.swing.Timer;

/**
 * A line of text, red for errors, that clears itself after the time given to show.
 */
public class MessageBar extends JLabel implements ActionListener
{
	final Timer timer = new Timer(0, this);

	public MessageBar()
	{
		super(" ");
		timer.setRepeats(false);
	}
	public void show(String text, MessageType type, int millis)
	{
		setText(text);
		setForeground(type == MessageType.ERROR ? Color.RED : Color.BLACK);
		timer.setInitialDelay(millis);
		timer.restart();
	}
	@Override
	public void actionPerformed(ActionEvent e)
	{
		setText(" ");
	}
}
