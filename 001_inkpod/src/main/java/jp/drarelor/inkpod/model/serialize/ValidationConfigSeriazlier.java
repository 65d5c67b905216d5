/*
 * Writes a validator-configuration element holding one "enabledValidators" string-array child
 * built from the model's enabled validator ids. The start tag, the child element and the end tag
 * must be written in that order, so the child lands inside the element.
 */
package jp.drarelor.inkpod.model.serialize;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import jp.drarelor.common.xml.ElementSerializer;
import jp.drarelor.common.xml.XMLSerializerWriter;
import jp.drarelor.inkpod.model.map.MapDataModel;

/**
 * Writes <validator-configuration> element.
 */
public class ValidationConfigSeriazlier implements ElementSerializer {

  public static final String ELEMENT_NAME = "validator-configuration";

  private MapDataModel model;

  public ValidationConfigSeriazlier(MapDataModel model) {
    this.model = model;
  }

  public String getElementName() {
    return ELEMENT_NAME;
  }

  public void serialize(XMLSerializerWriter writer) throws IOException {
    writer.writeStartTag(ELEMENT_NAME);
    // Copies the model's enabled validators into a fresh list, because the string-array serializer
    // takes a List.
    List<String> enabledValidatorIds = new ArrayList<String>(this.model.getEnabledValidators());
    writer.writeChildElement(new StringArrayPropertySerializer("enabledValidators", enabledValidatorIds));
    writer.writeEndTag();
  }
}
