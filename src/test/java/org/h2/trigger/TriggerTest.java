/*
 * Tests database triggers by checking the rows they change in linked tables. Before each test a
 * fresh in-memory H2 database is opened and built from the classpath script schema.sql, and after
 * it the connection is closed. The helpers bind positional parameters, run updates, read single
 * values and check for expected errors. Each test inserts or deletes rows in one table, then reads
 * status, count or flag columns to confirm the trigger's effect.
 */
package org.h2.trigger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Each test fires the triggers through H2, on the in-memory database that the start uses.
 */
public class TriggerTest {

	private Connection con;

	@Before
	public void polacz() throws SQLException {
		// An unnamed H2 mem URL gives each connection its own private database, and INIT runs the
		// schema script as it opens, so no test sees rows left by another.
		con = DriverManager.getConnection("jdbc:h2:mem:;INIT=RUNSCRIPT FROM 'classpath:schema.sql'");
	}

	@After
	public void zamknij() throws SQLException {
		con.close();
	}

	private PreparedStatement przygotuj(String sql, Object... parametry) throws SQLException {
		PreparedStatement ps = con.prepareStatement(sql);
		for (int i = 0; i < parametry.length; i++) {
			// JDBC parameters are 1-based, so the first vararg fills placeholder 1.
			ps.setObject(i + 1, parametry[i]);
		}
		return ps;
	}

	private void wykonaj(String sql, Object... parametry) throws SQLException {
		przygotuj(sql, parametry).executeUpdate();
	}

	private String wartosc(String sql, Object... parametry) throws SQLException {
		ResultSet rs = przygotuj(sql, parametry).executeQuery();
		// Returns only the first column of the first row as a string, or null when nothing
		// matches; a COUNT(*) therefore comes back as text such as "0".
		return rs.next() ? rs.getString(1) : null;
	}

	private void oczekujBledu(String komunikat, String sql, Object... parametry) {
		try {
			wykonaj(sql, parametry);
			// fail throws an AssertionError rather than an SQLException, so it escapes the catch
			// and the test fails when the statement succeeds.
			fail("Oczekiwano bledu: " + komunikat);
		} catch (SQLException e) {
			// The actual message is the assertion text, so a mismatch shows what the database
			// really reported.
			assertTrue(e.getMessage(), e.getMessage().contains(komunikat));
		}
	}

	private String statusInformacji(long id) throws SQLException {
		return wartosc("SELECT STATUS FROM INFORMACJA_DODATKOWA WHERE ID = ?", id);
	}

	@Test
	public void wpisInformacjiBlokujeDefinicjeTylkoDlaTypuNullIRaportDyzur() throws SQLException {
		wykonaj("INSERT INTO INFORMACJA_DODATKOWA VALUES(?, ?, ?)", 1, null, "DEFINICJA_I_WPROWADZANIE");
		wykonaj("INSERT INTO INFORMACJA_DODATKOWA VALUES(?, ?, ?)", 2, "RAPORT_DYZUR", "DEFINICJA_I_WPROWADZANIE");
		wykonaj("INSERT INTO INFORMACJA_DODATKOWA VALUES(?, ?, ?)", 3, "INNY", "DEFINICJA_I_WPROWADZANIE");
		for (long id = 1; id <= 3; id++) {
			wykonaj("INSERT INTO INFORMACJA_DODATKOWA_WPIS(INFORMACJA_DODATKOWA_ID) VALUES(?)", id);
		}
		assertEquals("DEFINICJA_ZABLOKOWANA", statusInformacji(1));
		assertEquals("DEFINICJA_ZABLOKOWANA", statusInformacji(2));
		// Only a null type and RAPORT_DYZUR lock the definition on a new entry; row 3 with type
		// INNY keeps its status.
		assertEquals("DEFINICJA_I_WPROWADZANIE", statusInformacji(3));
	}

	@Test
	public void usuniecieOstatniegoWpisuOdblokowujeDefinicje() throws SQLException {
		wykonaj("INSERT INTO INFORMACJA_DODATKOWA VALUES(?, ?, ?)", 1, null, "DEFINICJA_I_WPROWADZANIE");
		wykonaj("INSERT INTO INFORMACJA_DODATKOWA_WPIS(ID, INFORMACJA_DODATKOWA_ID) VALUES(?, ?)", 10, 1);
		wykonaj("INSERT INTO INFORMACJA_DODATKOWA_WPIS(ID, INFORMACJA_DODATKOWA_ID) VALUES(?, ?)", 11, 1);
		wykonaj("DELETE FROM INFORMACJA_DODATKOWA_WPIS WHERE ID = ?", 10);
		// With entry 11 still present the definition stays locked; only removing the last entry
		// restores DEFINICJA_I_WPROWADZANIE.
		assertEquals("DEFINICJA_ZABLOKOWANA", statusInformacji(1));
		wykonaj("DELETE FROM INFORMACJA_DODATKOWA_WPIS WHERE ID = ?", 11);
		assertEquals("DEFINICJA_I_WPROWADZANIE", statusInformacji(1));
	}

	@Test
	public void przypisanieUprawnieniaNadajeUprawnienieGrupieBezDuplikatu() throws SQLException {
		for (String typ : new String[] { "c", "R", "d", "INNE", "C" }) {
			wykonaj("INSERT INTO KAT_USL_UPRAWNIENIE(GRUPA_ID, TYP_UPRAWNIENIA) VALUES(?, ?)", 5, typ);
		}
		// Types "c" and "C" both become NW_C_KAT_USL_CZYNN, which appears once, while a value
		// outside c, r and d, such as INNE, is stored unchanged.
		assertEquals("INNE,NW_C_KAT_USL_CZYNN,NW_D_KAT_USL_CZYNN,NW_R_KAT_USL_CZYNN.",
				wartosc("SELECT GROUP_CONCAT(NAZWA ORDER BY NAZWA) FROM GRUPA_UPRAWNIENIE WHERE GRUPA_ID = ?", 5));
	}

	@Test
	public void usunieciePrzypisaniaOdbieraUprawnienie() throws SQLException {
		wykonaj("INSERT INTO KAT_USL_UPRAWNIENIE(ID, GRUPA_ID, TYP_UPRAWNIENIA) VALUES(?, ?, ?)", 1, 5, "c");
		wykonaj("INSERT INTO KAT_USL_UPRAWNIENIE(ID, GRUPA_ID, TYP_UPRAWNIENIA) VALUES(?, ?, ?)", 2, 6, "r");
		wykonaj("DELETE FROM KAT_USL_UPRAWNIENIE WHERE ID = ?", 1);
		assertEquals("0", wartosc("SELECT COUNT(*) FROM GRUPA_UPRAWNIENIE WHERE GRUPA_ID = ?", 5));
		// Deleting the assignment for group 5 removes only that group's permission, so group 6
		// still has its row.
		assertEquals("1", wartosc("SELECT COUNT(*) FROM GRUPA_UPRAWNIENIE WHERE GRUPA_ID = ?", 6));
		// A group that no longer holds the permission: the delete passes without error.
		wykonaj("DELETE FROM GRUPA_UPRAWNIENIE WHERE GRUPA_ID = ?", 6);
		wykonaj("DELETE FROM KAT_USL_UPRAWNIENIE WHERE ID = ?", 2);
		// Once the group's permission row was deleted by hand, deleting its assignment still
		// succeeds and leaves the table empty.
		assertEquals("0", wartosc("SELECT COUNT(*) FROM KAT_USL_UPRAWNIENIE"));
	}

	@Test
	public void zmianaPobytuOznaczaPozycjeZadluzeniaJakoDirty() throws SQLException {
		wykonaj("INSERT INTO ZADLUZENIE_POZYCJA VALUES(?, ?)", 1, "AKTUALNA");
		wykonaj("INSERT INTO NALICZANIE_POBYT(ZADLUZENIE_POZYCJA_ID) VALUES(?)", 1);
		assertEquals("DIRTY", wartosc("SELECT AKTUALNOSC FROM ZADLUZENIE_POZYCJA WHERE ID = ?", 1));
		wykonaj("UPDATE ZADLUZENIE_POZYCJA SET AKTUALNOSC = ?", "AKTUALNA");
		wykonaj("DELETE FROM NALICZANIE_POBYT");
		// Resetting to AKTUALNA and then deleting the stay shows that a delete sets DIRTY again,
		// just as the insert did.
		assertEquals("DIRTY", wartosc("SELECT AKTUALNOSC FROM ZADLUZENIE_POZYCJA WHERE ID = ?", 1));
	}

	@Test
	public void podstawaPlatnosciUstawiaOdplatnoscWRealizacji() throws SQLException {
		wykonaj("INSERT INTO ODPLATNOSC VALUES(?, ?)", 1, "NOWA");
		wykonaj("INSERT INTO PLATNOSC_PODSTAWA(ODPLATNOSC_ID) VALUES(?)", 1);
		assertEquals("W_REALIZACJI", wartosc("SELECT STATUS FROM ODPLATNOSC WHERE ID = ?", 1));
		oczekujBledu("Nie zmieniono statusu dla ODPLATNOSC o id: 99",
				"INSERT INTO PLATNOSC_PODSTAWA(ODPLATNOSC_ID) VALUES(?)", 99);
		// The failed insert leaves no row behind, so only the basis for id 1 remains.
		assertEquals("1", wartosc("SELECT COUNT(*) FROM PLATNOSC_PODSTAWA"));
	}

	@Test
	public void usuniecieOstatniejPodstawyPrzywracaOdplatnoscNowa() throws SQLException {
		wykonaj("INSERT INTO ODPLATNOSC VALUES(?, ?)", 1, "NOWA");
		wykonaj("INSERT INTO PLATNOSC_PODSTAWA(ID, ODPLATNOSC_ID) VALUES(?, ?)", 10, 1);
		wykonaj("INSERT INTO PLATNOSC_PODSTAWA(ID, ODPLATNOSC_ID) VALUES(?, ?)", 11, 1);
		wykonaj("DELETE FROM PLATNOSC_PODSTAWA WHERE ID = ?", 10);
		// One basis is still left, so the status stays W_REALIZACJI until the last one is deleted.
		assertEquals("W_REALIZACJI", wartosc("SELECT STATUS FROM ODPLATNOSC WHERE ID = ?", 1));
		wykonaj("DELETE FROM PLATNOSC_PODSTAWA WHERE ID = ?", 11);
		assertEquals("NOWA", wartosc("SELECT STATUS FROM ODPLATNOSC WHERE ID = ?", 1));
		// The last basis of an ODPLATNOSC that is gone cannot be deleted.
		wykonaj("INSERT INTO PLATNOSC_PODSTAWA(ID, ODPLATNOSC_ID) VALUES(?, ?)", 12, 1);
		wykonaj("DELETE FROM ODPLATNOSC");
		oczekujBledu("Nie zmieniono statusu dla ODPLATNOSCI o id: 1", "DELETE FROM PLATNOSC_PODSTAWA WHERE ID = ?", 12);
	}

	private void przygotujPlan() throws SQLException {
		// Plan 7 gets one activity and one remark, so removing either table's rows leaves the plan
		// with the other still attached.
		wykonaj("INSERT INTO PLAN_WSPARCIA_REALIZACJA VALUES(?)", 7);
		wykonaj("INSERT INTO CZYNNOSC_REALIZACJA(ID, PLAN_WSPARCIA_REALIZACJA_ID) VALUES(?, ?)", 1, 7);
		wykonaj("INSERT INTO UWAGI_REALIZACJA_PLANU(ID, PLAN_WSPARCIA_REALIZACJA_ID) VALUES(?, ?)", 1, 7);
	}

	private String liczbaPlanow() throws SQLException {
		return wartosc("SELECT COUNT(*) FROM PLAN_WSPARCIA_REALIZACJA WHERE ID = ?", 7);
	}

	@Test
	public void usuniecieOstatniejCzynnosciUsuwaPlanBezUwag() throws SQLException {
		przygotujPlan();
		wykonaj("DELETE FROM UWAGI_REALIZACJA_PLANU");
		assertEquals("1", liczbaPlanow());
		wykonaj("DELETE FROM CZYNNOSC_REALIZACJA");
		// The plan goes only when its last activity is deleted and no remarks are left.
		assertEquals("0", liczbaPlanow());
	}

	@Test
	public void usuniecieOstatniejUwagiUsuwaPlanBezCzynnosci() throws SQLException {
		przygotujPlan();
		wykonaj("DELETE FROM CZYNNOSC_REALIZACJA");
		assertEquals("1", liczbaPlanow());
		wykonaj("DELETE FROM UWAGI_REALIZACJA_PLANU");
		// In the reverse order, removing the last remark after the activities removes the plan as
		// well.
		assertEquals("0", liczbaPlanow());
	}
}
