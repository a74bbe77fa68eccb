package com.cydavik.polaris.plugins.pdu.api;

import com.cydavik.ccnoc.common.java.ThreadLogger;
import com.cydavik.polaris.data.pdudescriptor.Inlet;
import com.cydavik.polaris.data.pdudescriptor.InletPole;
import com.cydavik.polaris.data.pdudescriptor.PduDescriptor;
import com.cydavik.polaris.data.pdudescriptor.Unit;
import com.cydavik.polaris.data.pdudescriptor.types.LineIdentifiers;
import com.cydavik.polaris.data.pdudescriptor.types.PhaseType;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.EnumSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Stand-in for the host's descriptor factory. A static descriptor document is parsed once per
 * model and cached; every caller gets its own copy, so a poll never changes the cached one. The
 * document holds the unit's manufacturer, model and whether it is the default model:
 * {@code <pdu-descriptor><unit><manufacturer/><model/><is-default-model/></unit></pdu-descriptor>}.
 */
public abstract class AbstractPduDescriptorFactory implements PduDescriptorFactory {
	private static final AbstractPduDescriptorFactory s_instance = new AbstractPduDescriptorFactory() {};

	private final Map<String, PduDescriptor> m_cache = new ConcurrentHashMap<String, PduDescriptor>();

	public static AbstractPduDescriptorFactory getInstance() {
		return s_instance;
	}

	@Override
	public PduDescriptor getCachedStaticPduDescriptor(String modelName) {
		PduDescriptor cached = m_cache.get(modelName);
		return cached == null ? null : copy(cached);
	}

	@Override
	public PduDescriptor updateStaticPduDescriptorCacheFromStream(String modelName, InputStream inputStream) {
		try (InputStream in = inputStream) {
			Element unitElement = (Element) DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in)
					.getDocumentElement().getElementsByTagName("unit").item(0);
			Unit unit = new Unit();
			unit.setManufacturer(childText(unitElement, "manufacturer"));
			unit.setModel(childText(unitElement, "model"));
			unit.setIsDefaultModel(Boolean.parseBoolean(childText(unitElement, "is-default-model")));
			PduDescriptor descriptor = new PduDescriptor();
			descriptor.setUnit(unit);
			m_cache.put(modelName, descriptor);
			return copy(descriptor);
		} catch (Exception e) {
			ThreadLogger.getLogger(AbstractPduDescriptorFactory.class).error("Failed to parse the PDU descriptor of model " + modelName, e);
			return null;
		}
	}

	/** Three-phase when the inlets hold poles on L1, L2 and L3, else single-phase. */
	@Override
	public PhaseType determinePhaseTypeFromInletInfo(PduDescriptor pduDescriptor) {
		Set<LineIdentifiers> lines = EnumSet.noneOf(LineIdentifiers.class);
		if (pduDescriptor.getInlets() != null) {
			for (Inlet inlet : pduDescriptor.getInlets().getInlet()) {
				if (inlet.getPoles() != null) {
					for (InletPole pole : inlet.getPoles().getPole()) {
						lines.add(pole.getLine());
					}
				}
			}
		}
		return lines.containsAll(EnumSet.of(LineIdentifiers.L1, LineIdentifiers.L2, LineIdentifiers.L3))
				? PhaseType.THREE_PHASE : PhaseType.SINGLE_PHASE;
	}

	private static String childText(Element parent, String name) {
		Node child = parent.getElementsByTagName(name).item(0);
		return child == null ? null : child.getTextContent().trim();
	}

	private static PduDescriptor copy(PduDescriptor descriptor) {
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
				out.writeObject(descriptor);
			}
			try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray()))) {
				return (PduDescriptor) in.readObject();
			}
		} catch (IOException | ClassNotFoundException e) {
			throw new IllegalStateException("Failed to copy a PDU descriptor", e);
		}
	}
}
