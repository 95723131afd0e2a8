package org.h2.trigger;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Trigger odpowiadajacy na uruchomienie triggera typu AFTER INSERT na tabeli informacja_dodatkowa_wpis.
 * Dokonuje zmiany statusu dla pola stauts w tabeli INFORMACJA_DODATKOWA na stan 'DEFINICJA_ZABLOKOWANA'.
 */

public class AfterInformacjaWpisInsert extends AbstractAfterInformacjaWpis {

	/**
	 * Every insert locks the definition, whether or not earlier entries exist. For types outside
	 * the filter the update matches nothing, without error.
	 */
	@Override
	public void fire(Connection con, ResultSet oldRow, ResultSet newRow) throws SQLException {
		PreparedStatement ps = con.prepareStatement(UPDATE_STATUS_TYPU_INFORMACJI_DODATKOWEJ);
		ps.setString(1, "DEFINICJA_ZABLOKOWANA");
		ps.setLong(2, newRow.getLong("INFORMACJA_DODATKOWA_ID"));
		ps.executeUpdate();
		ps.close();
	}
}
