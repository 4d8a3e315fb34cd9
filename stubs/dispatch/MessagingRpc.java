// Stand-in for Firebase Messaging's GmsRpc: the GMS metadata, the installations client and the request sender.
package dispatch;

import core.MultiHolder;

import gms.GmsMetadata;

import installations.InstallationsClient;

public class MessagingRpc {
    public final GmsMetadata metadata;
    public final InstallationsClient installations;
    public final MultiHolder sender;

    public MessagingRpc(GmsMetadata metadata, InstallationsClient installations, MultiHolder sender) {
        this.metadata = metadata;
        this.installations = installations;
        this.sender = sender;
    }

    public boolean hasGmsCore() {
        return metadata.getVersionCode() > 0;
    }
}
