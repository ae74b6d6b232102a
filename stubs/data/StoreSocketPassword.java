// Stands in for the replication engine's set-up step that stores the engine's socket password in the
// DNA database (dCnf row PD_SOCKETPWD), in the encoded form that the control center's client decodes
// (CommonMethods.decodeAscii). Run by make-home.sh with the java source launcher:
//   java -cp <h2 jar> StoreSocketPassword.java <stand-in home>
// The password is the setting ALTEVIO_DRE_PASSWORD (default "replicate"), the one the engine stand-in accepts.

import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;

public class StoreSocketPassword {
	private static final String ALPHABET = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789.,";

	/** Each group of up to three bytes gives a character holding their top two bits, then one per byte. */
	static String encode(String password) {
		byte[] bytes = password.getBytes(StandardCharsets.ISO_8859_1);
		StringBuilder encoded = new StringBuilder();
		for (int start = 0; start < bytes.length; start += 3) {
			int count = Math.min(3, bytes.length - start);
			int high = 0;
			for (int i = 0; i < count; i++)
				high |= ((bytes[start + i] & 0xff) >> 6) << (4 - 2 * i);
			encoded.append(ALPHABET.charAt(high));
			for (int i = 0; i < count; i++)
				encoded.append(ALPHABET.charAt(bytes[start + i] & 63));
		}
		return encoded.toString();
	}

	public static void main(String[] args) throws Exception {
		String password = System.getenv().getOrDefault("ALTEVIO_DRE_PASSWORD", "replicate");
		String url = "jdbc:h2:" + args[0] + "/databases/PDDNA;AUTO_SERVER=TRUE;CASE_INSENSITIVE_IDENTIFIERS=TRUE";
		try (Connection connection = DriverManager.getConnection(url, "sa", "");
				PreparedStatement merge = connection.prepareStatement("MERGE INTO \"dCnf\" (\"CnfName\", \"CnfValue\") KEY (\"CnfName\") VALUES ('PD_SOCKETPWD', ?)")) {
			merge.setString(1, encode(password));
			merge.executeUpdate();
		}
	}
}
