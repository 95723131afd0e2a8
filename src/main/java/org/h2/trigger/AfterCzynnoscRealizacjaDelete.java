/*
 * After a row naming a PLAN_WSPARCIA_REALIZACJA_ID is removed, counts the CZYNNOSC_REALIZACJA and
 * UWAGI_REALIZACJA_PLANU rows still tied to that plan and deletes the plan only when both counts
 * are zero.
 */
package org.h2.trigger;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Trigger ktory sluzy do usuwania planow realizacji w sytuacji gdy dla
 * danego planu realizacji nie wystepuja juz uwagi i czynnosci.
 */
public class AfterCzynnoscRealizacjaDelete extends AbstractAfterCzynnoscRealizacjaUwagiDelete {
	
	@Override
	public void fire(Connection conn, ResultSet oldRow, ResultSet newRow)
			throws SQLException {
		// Both flags start false, so the plan is kept unless each count proves empty.
		boolean brakCzynnosci = false;
		boolean brakUwag = false;
		PreparedStatement ps = conn.prepareStatement(FIND_CZYNNOSCI_DO_PLANU);
		ps.setLong(1, oldRow.getLong("PLAN_WSPARCIA_REALIZACJA_ID"));
		ResultSet rs = ps.executeQuery();
		rs.next();
		if (rs.getInt("rowcount") < 1) {
			brakCzynnosci = true;
		}
		ps.close();
		ps = conn.prepareStatement(FIND_UWAGI_DO_PLANU);
		ps.setLong(1, oldRow.getLong("PLAN_WSPARCIA_REALIZACJA_ID"));			
		rs = ps.executeQuery();
		rs.next();
		if (rs.getInt("rowcount") < 1) {
			brakUwag = true;
		}
		// For example, counts 0 and 2 keep the plan, while 0 and 0 delete it.
		if (brakCzynnosci && brakUwag) {
			ps.close();
			ps = conn.prepareStatement(DELETE_PLAN);
			ps.setLong(1, oldRow.getLong("PLAN_WSPARCIA_REALIZACJA_ID"));
			ps.executeUpdate();
		}
		ps.close();
	}
}
