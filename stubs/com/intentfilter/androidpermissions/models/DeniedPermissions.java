// Stand-in for the permissions library's denial report, written from its callers
// (LoadFilesListTask): the names of the permissions that were refused.
package com.intentfilter.androidpermissions.models;

import java.util.ArrayList;
import java.util.Collection;

public class DeniedPermissions extends ArrayList<String> {

    private static final long serialVersionUID = 1L;

    public DeniedPermissions(Collection<String> permissions) {
        super(permissions);
    }
}
