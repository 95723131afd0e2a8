/*
 * When a GRUPA_ID/TYP_UPRAWNIENIA row is removed, maps the type letter to a permission name and
 * deletes the matching GRUPA_UPRAWNIENIE rows for that group if any exist.
 */
package org.h2.trigger;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.h2.tools.TriggerAdapter;
import org.h2.util.StringUtils;

/**
 * Trigger odpowiadajacy na usuniecie przypisania do uslugi uprawnienia
 * dostepu do tej uslugi o typie uprawnienia wskazywanym
 * przez typ uprawnienia uslugi z zakresu CRD.
 */
public class AfterKatUslUprawnienieDelete extends TriggerAdapter {
	
	
	private static String FIND_UPRAWNIENIE = "SELECT count(*) as rowcount FROM GRUPA_UPRAWNIENIE grUpr WHERE grUpr.GRUPA_ID = ? AND NAZWA = ?";
	
	private static String DELETE_UPRAWNIENIE = "DELETE FROM GRUPA_UPRAWNIENIE grUpr WHERE grUpr.GRUPA_ID = ? AND grUpr.NAZWA = ?"; 

	@Override
	public void fire(Connection con, ResultSet oldRow, ResultSet newRow) throws SQLException {
		PreparedStatement ps = con.prepareStatement(FIND_UPRAWNIENIE);
		ps.setLong(1, oldRow.getLong("GRUPA_ID"));
		String rodzajUprawnienia = oldRow.getString("TYP_UPRAWNIENIA");
		// The letter is matched case-insensitively through toUpperCase, so 'c' becomes
		// NW_C_KAT_USL_CZYNN; a value other than C, R or D is used unchanged as the name.
		if (StringUtils.equals("C", rodzajUprawnienia.toUpperCase())) {
			rodzajUprawnienia = "NW_C_KAT_USL_CZYNN" ;
		} else if (StringUtils.equals("R", rodzajUprawnienia.toUpperCase())) {
			rodzajUprawnienia = "NW_R_KAT_USL_CZYNN.";
		} else if (StringUtils.equals("D", rodzajUprawnienia.toUpperCase())) {
			rodzajUprawnienia = "NW_D_KAT_USL_CZYNN";
		}
		ps.setString(2, rodzajUprawnienia);
		ResultSet rs = ps.executeQuery();
		rs.next();
		// A count(*) query returns exactly one row, so the result of next() is not checked; the
		// delete removes every row with this group and name.
		if (rs.getInt("rowcount") > 0) {
			ps.close();
			ps = con.prepareStatement(DELETE_UPRAWNIENIE);
			ps.setLong(1, oldRow.getLong("GRUPA_ID"));
			ps.setString(2, rodzajUprawnienia);
			ps.executeUpdate();
		}
		ps.close();
		
	}

}
