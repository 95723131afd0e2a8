package org.h2.trigger;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Trigger ktory zmienia atrybut STATUS obiektu ODPLATNOSC na stan NOWA
 * w przypadku gdy usunieta zostanie informacja z tabeli PLATNOSC_PODSTAWA
 */
public class AfterPlatnoscPodstawaDelete extends AbstractAfterPlatnoscPodstawaObliczenie{

	@Override
	public void fire(Connection con, ResultSet oldRow, ResultSet newRow) throws SQLException {
		PreparedStatement ps = con.prepareStatement(SELECT_PODSTAWA_WG_ODPLATNOSCI);
		ps.setLong(1, oldRow.getLong("ODPLATNOSC_ID"));
		ResultSet rs = ps.executeQuery();
		rs.next();
		// Status returns to NOWA only when the removed row was the last basis for this ODPLATNOSC.
		if (rs.getInt("rowcount") < 1) {
			ps.close();
			ps = con.prepareStatement(UPDATE_STATUS_ODPLATNOSCI);
			ps.setString(1, "NOWA");
			ps.setLong(2, oldRow.getLong("ODPLATNOSC_ID"));
			// Zero updated rows means no ODPLATNOSC has this id. The exception makes the
			// triggering delete fail.
			if (ps.executeUpdate() == 0) {
				ps.close();
				throw new SQLException("Nie zmieniono statusu dla ODPLATNOSCI o id: " + oldRow.getLong("ODPLATNOSC_ID"));
			}
		}
		ps.close();
	}

}
