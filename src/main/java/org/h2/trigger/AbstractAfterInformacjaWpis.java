/*
 * Shared SQL for subclasses: a count of INFORMACJA_DODATKOWA_WPIS rows per INFORMACJA_DODATKOWA
 * id, and an update of that entry's STATUS.
 */
package org.h2.trigger;

import org.h2.tools.TriggerAdapter;

public abstract class AbstractAfterInformacjaWpis  extends TriggerAdapter{
	
	protected static String SELECT_OSOBA_INFORMACJA_WG_TYPU_INFORMACJI = "SELECT count(*) as rowcount FROM INFORMACJA_DODATKOWA_WPIS infoWpis WHERE infoWpis.INFORMACJA_DODATKOWA_ID = ?";
	
	/**
	 * Parameters are status then id; only rows whose TYP is null or RAPORT_DYZUR change, others
	 * give an update count of zero.
	 */
	protected static String  UPDATE_STATUS_TYPU_INFORMACJI_DODATKOWEJ = "UPDATE INFORMACJA_DODATKOWA info "
			+ "SET info.STATUS = ? "
		+ "WHERE info.ID = ? "
			+ "AND (info.TYP IS NULL OR info.TYP IN ('RAPORT_DYZUR'))"; 
	
	
}
