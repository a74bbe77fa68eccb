package com.cydavik.polaris.data.pdudescriptor.utils;

import com.cydavik.polaris.data.pdudescriptor.InletPole;
import com.cydavik.polaris.data.pdudescriptor.types.LineIdentifiers;
import com.cydavik.polaris.data.pdudescriptor.types.PoleLabel;

/** Stand-in for the host's helper that builds descriptor elements. */
public class PduDescriptorHelper {
	/** Pole number n on line Ln, labelled Pn (n from 1 to 3). */
	public static InletPole createInletPole(int number) {
		return createInletPole(number, PoleLabel.valueOf("P" + number), LineIdentifiers.valueOf("L" + number));
	}

	public static InletPole createInletPole(int number, PoleLabel label, LineIdentifiers line) {
		InletPole pole = new InletPole();
		pole.setOrdinal(number);
		pole.setLabel(label);
		pole.setLine(line);
		return pole;
	}
}
