/*
 * Shared SQL for subclasses: a count of PLATNOSC_PODSTAWA rows per ODPLATNOSC id, and an update of
 * one ODPLATNOSC row's STATUS, taking status then id.
 */
package org.h2.trigger;

import org.h2.tools.TriggerAdapter;

public abstract class AbstractAfterPlatnoscPodstawaObliczenie extends TriggerAdapter {

    
	protected static String SELECT_PODSTAWA_WG_ODPLATNOSCI = "SELECT count(*) as rowcount FROM PLATNOSC_PODSTAWA pp WHERE pp.ODPLATNOSC_ID = ?";
	
	protected static String UPDATE_STATUS_ODPLATNOSCI = "UPDATE ODPLATNOSC o "
			+ "SET o.STATUS = ? WHERE o.ID = ?";
}
