/*
 * After a row is deleted, sets AKTUALNOSC to DIRTY on the ZADLUZENIE_POZYCJA row it referenced.
 */
package org.h2.trigger;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Trigger ustawiajacy atrybut aktualnosci wartosci zadluzenia w przypadku
 * usuniecia informacji o pobytach.
 */
public class AfterNaliczaniePobytDelete extends
		AbstractAfterNaliczaniePobyt {

	@Override
	public void fire(Connection conn, ResultSet oldRow, ResultSet newRow)
			throws SQLException {
		PreparedStatement ps = conn.prepareStatement(UPDATE_AKTUALNOSC_POZYCJA_ZADLUZENIA);
		ps.setString(1, "DIRTY");
		// The id is read from oldRow because a delete supplies no new row; no error is raised when
		// no row matches.
		ps.setLong(2, oldRow.getLong("ZADLUZENIE_POZYCJA_ID"));
		ps.executeUpdate();
		ps.close();
	}
}
