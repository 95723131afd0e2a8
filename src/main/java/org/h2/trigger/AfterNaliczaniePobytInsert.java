package org.h2.trigger;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Trigger ustawiajacy atrybut aktualnosci wartosci zadluzenia w przypadku
 * zmiany informacji o pobytach. 
 */
public class AfterNaliczaniePobytInsert extends AbstractAfterNaliczaniePobyt {
	
	/**
	 * Same marking as on delete, but the position id is read from the new row.
	 */
	@Override
	public void fire(Connection conn, ResultSet oldRow, ResultSet newRow)
			throws SQLException {
		PreparedStatement ps = conn.prepareStatement(UPDATE_AKTUALNOSC_POZYCJA_ZADLUZENIA);
		ps.setString(1, "DIRTY");
		ps.setLong(2, newRow.getLong("ZADLUZENIE_POZYCJA_ID"));
		ps.executeUpdate();
		ps.close();
	}
}
