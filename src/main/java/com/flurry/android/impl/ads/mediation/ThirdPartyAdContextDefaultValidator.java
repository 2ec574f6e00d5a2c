/*
 * Bundles four validators (API, permission, activity info, meta data) into one check that passes
 * only if every one of them passes.
 */
package com.flurry.android.impl.ads.mediation;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The default implementation of ThirdPartyAdContextValidator.
 * 
 *
 */
public final class ThirdPartyAdContextDefaultValidator implements ThirdPartyAdContextValidator {

    final private List<ThirdPartyAdContextValidator> fValidatorList;

    public ThirdPartyAdContextDefaultValidator() {

        List<ThirdPartyAdContextValidator> validatorList = new ArrayList<ThirdPartyAdContextValidator>();

        validatorList.add(new ThirdPartyAdApiValidator());
        validatorList.add(new ThirdPartyAdPermissionValidator());
        validatorList.add(new ThirdPartyAdActivityInfoValidator());
        validatorList.add(new ThirdPartyAdMetaDataValidator());

        // Wrapping the list fixes the set of validators once construction ends.
        fValidatorList = Collections.unmodifiableList(validatorList);
    }

    @Override
    public final boolean validate(Context context, ThirdPartyAdRequirements requirements) {
        
        boolean result = false;
        
        // A null context or null requirements fails at once, without consulting any validator.
        if (context != null && requirements != null) {
            result = true;
            for (ThirdPartyAdContextValidator validator : fValidatorList) {
                // Each validator is called before the AND is taken, so all four run, even after an
                // earlier one has failed.
                boolean validated = validator.validate(context, requirements);
                result = result && validated;
            }
        }
        return result;
    }

}
