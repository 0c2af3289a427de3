package com.fenralia.jude.api.inf.project;

import com.fenralia.jude.api.inf.model.IEntity;

/** エンティティの編集を受け取るリスナーです。 */
public interface EntityEditListener {
    /** エンティティが編集されたときに呼ばれます。 */
    void entityEdited(IEntity[] entities);
}
