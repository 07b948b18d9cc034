package LanteZa;

class ValueHolder extends BaseValue {

    public ValueHolder(Object vln) {
        // Passes null as the first base argument. The tree is a ValueTree over this holder.
        super(null, vln);
    }

    @Override
    protected ValueTree createTree() {
        return new ValueTree(false, this);
    }

}
