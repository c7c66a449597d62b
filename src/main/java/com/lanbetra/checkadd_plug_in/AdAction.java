/*
 * Holds one detected ad provider with its ad type and privacy text. Equality and hashing use only
 * the provider, so a HashSet keeps one entry per provider and drops later entries that differ only
 * in type or privacy. The provider must be non-null, since both methods dereference it.
 */
package com.lanbetra.checkadd_plug_in;

public class AdAction {
    public String _adprivacy;
    public String _adtype;
    public String _adprovider;

    public AdAction(String adprovider, String adtype, String adprivacy) {
        _adprovider = adprovider;
        _adtype = adtype;
        _adprivacy = adprivacy;
    }

    public String getProvider() {
        return _adprovider;
    }

    public String getPrivacy() {
        return _adprivacy;
    }
    
    public String getType() {
    	return _adtype;
    }
    
    @Override
    public int hashCode() {
        return this._adprovider.hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;

        if (obj == null || (!(obj instanceof AdAction)))
            return false;

        AdAction ada = (AdAction) obj;
        if (!this._adprovider.equals(ada._adprovider))
            return false;

        return true;
    }

}
