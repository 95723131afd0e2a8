package org.h2.trigger;

/**
 * Abstrakcyjny trigger ktory sluzy do usuwania 
 * planow realizacji w sytuacji gdy dla danego planu realizacji nie wystepuja juz
 * uwagi i czynnosci.
 */
public abstract class AbstractAfterCzynnoscRealizacjaUwagiDelete extends AbstractAfterInformacjaWpis {
	
	/**
	 * Each count query returns exactly one row, so callers read it without checking next().
	 */
	protected static String FIND_UWAGI_DO_PLANU = 
			"SELECT count(*) as rowcount FROM UWAGI_REALIZACJA_PLANU u WHERE u.PLAN_WSPARCIA_REALIZACJA_ID = ?";			

	protected static String FIND_CZYNNOSCI_DO_PLANU = "SELECT count(*) as rowcount FROM CZYNNOSC_REALIZACJA czR WHERE czR.PLAN_WSPARCIA_REALIZACJA_ID = ?";

	
	/**
	 * Runs only when both the remark count and the activity count for the plan are zero.
	 */
	protected static String DELETE_PLAN = "DELETE FROM PLAN_WSPARCIA_REALIZACJA plan WHERE plan.ID = ?";
	
}
