package org.h2.trigger;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Trigger ktory odpowiada na wstawienie nowej informacji o obliczeniu podstawy platnosci dla pol:
 * odplatnosc_id.
 * Zmienia status pola status w tabeli odplatnosc na status 'W_REALIZACJI'
 */
public class AfterPlatnoscPodstawaInsert extends AbstractAfterPlatnoscPodstawaObliczenie {
	
	@Override
	public void fire(Connection con, ResultSet oldRow, ResultSet newRow) throws SQLException {
		PreparedStatement ps = con.prepareStatement(UPDATE_STATUS_ODPLATNOSCI);
		ps.setString(1, "W_REALIZACJI");
		ps.setLong(2, newRow.getLong("ODPLATNOSC_ID"));
		// Zero updated rows means no ODPLATNOSC has this id. The exception makes the triggering
		// insert fail instead of letting it pass silently.
		if (ps.executeUpdate() == 0) {
			ps.close();
			throw new SQLException("Nie zmieniono statusu dla ODPLATNOSC o id: " + newRow.getLong("ODPLATNOSC_ID"));
		} 
		ps.close();
	}
}
