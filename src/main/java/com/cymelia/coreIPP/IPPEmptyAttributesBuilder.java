/*
 * Builds no attributes: operation attributes are empty and there are no job template attributes.
 */
package com.cymelia.coreIPP;

import java.io.OutputStream;

public class IPPEmptyAttributesBuilder extends IPPAttributesBuilderBase {

    @Override
    public void WriteOperationAttributes(OutputStream out) {
    }

    @Override
    public boolean hasJobTemplateAttributes() {
        return false;
    }
}
