package com.altevio.dx.utilities;

import com.altevio.core.os.Service;
import com.altevio.dx.Plugin;
import com.altevio.psql.utilities.core.DBException;
import com.altevio.psql.utilities.core.IDatabase;
import com.altevio.psql.utilities.core.NotFoundException;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

public class CommonMethods {

	// load our C code
	static { System.loadLibrary("replmonjni"); }

	/**
     * The function isServer() checks whether the replication
     * service "zenDxReplication" is installed on the local machine
     * by asking for its startup policy.
     * @return true if the replication service has a startup policy
     */
	public static boolean isServer()
	{
		if (new Service("zenDxReplication").getStartupPolicy() == null)
			return false;
		return true;
	}

	/**
     * Decode a simple encoding scheme.
     * @param s string to decode
     * @return decoded string, or null if s is null
     */
	public static String decodeAscii(String s)
	{
		if (s == null) 
		{
			return null;
		}
		// Sixty-four symbols, each standing for its index 0 to 63; the trailing (char)0 only stops
		// the table-building loop below.
		char[] ebase64= ("abcdefghijklmnopqrstuvwxyz" + 
			"ABCDEFGHIJKLMNOPQRSTUVWXYZ" +
			"0123456789" +
			".," + (char)0 ).toCharArray();
		// Characters outside the alphabet decode as 0; an input character above 255 indexes past
		// this table and throws.
		char[] dbase64=new char[256];
		for (int i=0;i<256;i++) {
			dbase64[i] = 0;
		}
		for (int i=0;(ebase64[i]!=0);i++) {
			dbase64[ebase64[i]]=(char)i;
		}
		String input=s;
		char[] incode=input.toCharArray();
		// Four input characters carry 24 bits and give three output characters, so 8 inputs give
		// (8*6)/8 = 6 outputs; an empty input gives an empty string.
		int len=(input.length()*6)/8;
		char[] tcode=new char[len];
		int oanum=0;
		int itnum=0;
		int numgot=0;
		while (numgot<len) {
			// the first character of each group carries the top two bits of the next three output characters
			char tmp=dbase64[input.charAt(oanum++)];
			for (int i=1;(i<4) && (numgot<len);i++,numgot++) { 
				tcode[itnum++]=(char)(((tmp << (i*2)) & 0xc0) | dbase64[input.charAt(oanum++)]);
			}
		}
		String output=new String(tcode);
		return output;
	}

	/**
     * This function returns the password to be used when
     * establishing the secure socket connection.
     * @param password must equal the socket password access key
     * @return String containing password or null if the variable password is incorrect.
     */
	public static String getSocketPassword(String password)
	{
		// Any other argument returns null without touching the database.
		if (!password.equals(".SuBs34593aUTh..56")) return null;
		String s = null;
		
		try 
		{
			if (ReplEngine.getServer() == null) return null;
				
			IDatabase db = ReplEngine.getServer().getDatabase(Plugin.getResourceString("com.altevio.dx.DNA.Db"));
			if (db == null) return null;
			Statement st = db.executeSQLCommand("SELECT CnfValue FROM dCnf where CnfName = 'PD_" + "SOCKETPWD'");
			ResultSet rst = st.getResultSet();
			if (rst.next()) 
			{
				s = rst.getString("CnfValue");
				s = decodeAscii(s);
			}
			rst.close();
			st.close();				
		} 
		catch (DBException e) {}
		catch (NotFoundException e) {}
		catch (SQLException e) {}

		// Null when there is no server, no database or no row, or when a database error occurred.
		return s;
	}

		
	/**
	 * @return Replication Edition installed
	 */
	public static native String getDxEdition(); 			
}
