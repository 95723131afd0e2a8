/*
 * When a GRUPA_ID/TYP_UPRAWNIENIA row is inserted, maps the type letter to a permission name and
 * adds that name to GRUPA_UPRAWNIENIE for the group unless it is already present.
 */
package org.h2.trigger;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.h2.tools.TriggerAdapter;
import org.h2.util.StringUtils;

/**
 * Trigger odpowiadajacy na przypisanie do uslugi uprawnienia
 * dostepu do tej uslugi o typie uprawnienia wskazywanym
 * przez typ uprawnienia uslugi z zakresu CRD.
 */
public class AfterKatUslUprawnienieInsert extends TriggerAdapter {


	private static String FIND_UPRAWNIENIE = "SELECT * FROM GRUPA_UPRAWNIENIE grUpr WHERE grUpr.GRUPA_ID = ? AND NAZWA = ?";

	private static String INSERT_UPRAWNIENIE = "INSERT INTO GRUPA_UPRAWNIENIE(GRUPA_ID, NAZWA) VALUES (?, ?)";

	@Override
	public void fire(Connection con, ResultSet oldRow, ResultSet newRow) throws SQLException {
		PreparedStatement ps = con.prepareStatement(FIND_UPRAWNIENIE);
		ps.setLong(1, newRow.getLong("GRUPA_ID"));
		String rodzajUprawnienia = newRow.getString("TYP_UPRAWNIENIA");
		// Same mapping as the delete trigger, so insert and delete work on the same names; other
		// values pass through unchanged.
		if (StringUtils.equals("C", rodzajUprawnienia.toUpperCase())) {
			rodzajUprawnienia = "NW_C_KAT_USL_CZYNN";
		} else if (StringUtils.equals("R", rodzajUprawnienia.toUpperCase())) {
			rodzajUprawnienia = "NW_R_KAT_USL_CZYNN.";
		} else if (StringUtils.equals("D", rodzajUprawnienia.toUpperCase())) {
			rodzajUprawnienia = "NW_D_KAT_USL_CZYNN";
		}
		ps.setString(2, rodzajUprawnienia);
		ResultSet rs = ps.executeQuery();
		// An empty result means the group and name pair is absent, so an existing pair is never
		// inserted twice.
		if (!rs.next()) {
			ps.close();
			ps = con.prepareStatement(INSERT_UPRAWNIENIE);
			ps.setLong(1, newRow.getLong("GRUPA_ID"));
			ps.setString(2, rodzajUprawnienia);
			// An insert reporting zero rows is turned into an SQLException, which reaches the
			// caller of fire.
			if (ps.executeUpdate() == 0) {
				ps.close();
				throw new SQLException("Nie wstawiono uprawnienia " + rodzajUprawnienia);
			}
		}
		ps.close();
	}

}
