package com.aspose.email;

/**
 * This factory creates prefix, suffix generators based on the generator type.
 */
class TextGeneratorFactory {
    /**
     * Creates suffix generator based on the generator type
     *
     * @param type Generator Type
     *
     * @return Returns concrete suffix, prefix generator
     */
    public static TextGenerator createGenerator(int type) {
        
        // 1 gives a prefix generator, 2 a suffix generator, and any other value a plain generator.
        switch (type) {
            case 1:
            {
                return new PrefixGenerator();
            }
            case 2:
            {
                return new SuffixGenerator();
            }
            default:
            {
                return new PlainGenerator();
            }
        }
    }
}
