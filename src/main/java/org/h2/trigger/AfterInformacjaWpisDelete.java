package org.h2.trigger;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Trigger odpowiadajacy na uruchomienie triggera typu AFTER DELETE na tabeli informacja_dodatkowa_wpis.
 * Dokonuje zmiany statusu dla pola stauts w tabeli INFORMACJA_DODATKOWA na stan 'DEFINICJA_I_WPROWADZANIE',
 * jesli w tabeli informacja_dodatkowa_wpis nie ma juz wpisow dla danej informacji dodatkowej.
 */

public class AfterInformacjaWpisDelete extends AbstractAfterInformacjaWpis {

	/**
	 * Runs after the delete, so a zero count means the removed entry was the last one for its
	 * INFORMACJA_DODATKOWA.
	 */
	public void fire(Connection con, ResultSet oldRow, ResultSet newRow) throws SQLException {
		PreparedStatement ps= con.prepareStatement(SELECT_OSOBA_INFORMACJA_WG_TYPU_INFORMACJI);
		ps.setLong(1,  oldRow.getLong("INFORMACJA_DODATKOWA_ID"));
		ResultSet rs = ps.executeQuery();		
		rs.next();
		// Only then is the definition unlocked. While other entries remain, it stays locked.
		if (rs.getInt("rowcount") < 1) {
			ps.close();
			ps=con.prepareStatement(UPDATE_STATUS_TYPU_INFORMACJI_DODATKOWEJ);	
			ps.setString(1,  "DEFINICJA_I_WPROWADZANIE");
			ps.setLong(2, oldRow.getLong("INFORMACJA_DODATKOWA_ID"));
			ps.executeUpdate();
		}
		ps.close();
	}
	
}
