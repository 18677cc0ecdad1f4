package ss2007.Team4;

import java.io.Serializable;

/**
 * Ein serialisierbares Objekt.
 * 
 */
public class Message implements Serializable
{
	/**
	 * Serializable so broadcastMessage can send the target name to teammates.
	 */
	private String targetName;

	//Liefert den Namen des Ziels
	public String getTargetName()
	{
		return targetName;
	}

	public Message(String targetName)
	{
		this.targetName = targetName;
	}


}
