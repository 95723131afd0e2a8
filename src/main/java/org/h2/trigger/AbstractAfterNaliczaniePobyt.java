/*
 * Shared statement for subclasses that set AKTUALNOSC on one ZADLUZENIE_POZYCJA row chosen by id.
 */
package org.h2.trigger;

import org.h2.tools.TriggerAdapter;

public abstract class AbstractAfterNaliczaniePobyt extends TriggerAdapter {

	protected static String UPDATE_AKTUALNOSC_POZYCJA_ZADLUZENIA = "UPDATE ZADLUZENIE_POZYCJA pz "
			+ "SET pz.AKTUALNOSC = ? WHERE pz.ID = ?";

}
